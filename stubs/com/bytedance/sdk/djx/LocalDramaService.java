// Stand-in for the short-drama content SDK's drama service: serves the catalogue shipped in the app's assets
// (djx/catalogue.json: the dramas in listing order, oldest first, and the recommend order as a list of ids).
// Answers are posted to the main thread, as they would come back from the network.
package com.bytedance.sdk.djx;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.google.gson.Gson;
import com.yt.hjtd.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class LocalDramaService implements IDJXService {

    /** A page below 1 or a page size below 1. */
    static final int ERROR_ARGUMENT = 1;
    /** The catalogue could not be read. */
    static final int ERROR_CATALOGUE = 2;

    private static final String CATALOGUE = "djx/catalogue.json";

    private final Handler main = new Handler(Looper.getMainLooper());
    private Catalogue catalogue;

    @Override
    public void requestDrama(List<Long> ids, IDJXDramaCallback callback) {
        Catalogue c = load(callback);
        if (c == null) return;
        List<DJXDrama> found = new ArrayList<>();
        for (Long id : ids) {
            DJXDrama drama = c.find(id);
            if (drama != null) found.add(drama);
        }
        success(callback, found);
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, IDJXDramaCallback callback) {
        Catalogue c = load(callback);
        if (c == null) return;
        List<DJXDrama> ordered = new ArrayList<>();
        for (Long id : c.recommend) {
            DJXDrama drama = c.find(id);
            if (drama != null) ordered.add(drama);
        }
        page(ordered, page, count, callback);
    }

    @Override
    public void requestAllDrama(int page, int count, boolean isDesc, IDJXDramaCallback callback) {
        Catalogue c = load(callback);
        if (c == null) return;
        List<DJXDrama> ordered = new ArrayList<>(c.dramas);
        if (isDesc) Collections.reverse(ordered);
        page(ordered, page, count, callback);
    }

    private void page(List<DJXDrama> ordered, int page, int count, IDJXDramaCallback callback) {
        if (page < 1 || count < 1) {
            error(callback, ERROR_ARGUMENT, "page and count start at 1: page=" + page + ", count=" + count);
            return;
        }
        int from = (int) Math.min((long) (page - 1) * count, ordered.size());
        int to = (int) Math.min((long) from + count, ordered.size());
        success(callback, new ArrayList<>(ordered.subList(from, to)));
    }

    /** The catalogue, read once; null after reporting a read failure to the callback. */
    private synchronized Catalogue load(IDJXDramaCallback callback) {
        if (catalogue == null) {
            try (Reader reader = new InputStreamReader(App.Companion.getContext().getAssets().open(CATALOGUE),
                    StandardCharsets.UTF_8)) {
                catalogue = new Gson().fromJson(reader, Catalogue.class);
            } catch (IOException e) {
                error(callback, ERROR_CATALOGUE, "catalogue unreadable: " + e);
                return null;
            }
        }
        return catalogue;
    }

    private void success(IDJXDramaCallback callback, List<DJXDrama> list) {
        main.post(() -> callback.onSuccess(list, new HashMap<>()));
    }

    private void error(IDJXDramaCallback callback, int code, String msg) {
        main.post(() -> callback.onError(code, msg));
    }

    private static final class Catalogue {
        List<DJXDrama> dramas = new ArrayList<>();
        List<Long> recommend = new ArrayList<>();

        DJXDrama find(long id) {
            for (DJXDrama drama : dramas) {
                if (drama.id == id) return drama;
            }
            return null;
        }
    }
}
