// Stand-in for the short-drama content SDK's drama model: the public fields the app reads, filled from
// the catalogue that LocalDramaService serves.
package com.bytedance.sdk.djx.model;

public class DJXDrama {
    public long id;
    public String title;
    public String coverImage;
    /** The episode to start from (1-based). */
    public int index;
    /** 0 when every episode is out, else still updating. */
    public int status;
    /** Episodes in all. */
    public int total;
    public String type;
    public String desc;
}
