// Stand-in for the short-drama content SDK's service interface: the three requests the app makes and their
// callback. Answers come on the main thread.
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.List;
import java.util.Map;

public interface IDJXService {

    /** The dramas among ids that exist, in the order asked; unknown ids are left out. */
    void requestDrama(List<Long> ids, IDJXDramaCallback callback);

    /** Page page (from 1) of count dramas in recommend order; a page past the end is empty. */
    void requestAllDramaByRecommend(int page, int count, IDJXDramaCallback callback);

    /** Page page (from 1) of count dramas in catalogue order, newest first when isDesc; past the end: empty. */
    void requestAllDrama(int page, int count, boolean isDesc, IDJXDramaCallback callback);

    interface IDJXDramaCallback {
        void onSuccess(List<DJXDrama> list, Map<String, Object> others);

        void onError(int code, String msg);
    }
}
