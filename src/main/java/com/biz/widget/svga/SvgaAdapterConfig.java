/*
 * Static registry of the SVGA widget's hooks for resource loading, image loading, task threading
 * and goto handling, plus the entity cache capacity. Setters store globally shared references.
 * Each getter returns null until its setter has run, so the app must configure this before the
 * widget uses it. Nothing here is synchronized.
 */
package com.biz.widget.svga;

import com.biz.widget.svga.adapter.SVGAGotoAdapter;
import com.biz.widget.svga.adapter.SVGAImgLoadAdapter;
import com.biz.widget.svga.adapter.SVGAResLoadAdapter;
import com.biz.widget.svga.adapter.SVGAThreadAdapter;

public class SvgaAdapterConfig {

    private static SVGAResLoadAdapter mSVGAResLoadAdapter;
    private static SVGAImgLoadAdapter mSVGAImgLoadAdapter;
    private static SVGAThreadAdapter mSVGAThreadAdapter;
    private static SVGAGotoAdapter mSVGAGotoAdapter;
    /**
     * Default of 10 entries. LruCache counts each entry as size 1 by default. The value is read
     * only when SVGAEntityCacheLoader builds its singleton, so later changes leave the existing
     * cache unchanged.
     */
    private static int videoCacheMaxSize = 10;

    public static SVGAResLoadAdapter getSVGAResLoadAdapter() {
        return mSVGAResLoadAdapter;
    }

    public static void setSVGAResLoadAdapter(SVGAResLoadAdapter svgaResLoadAdapter) {
        mSVGAResLoadAdapter = svgaResLoadAdapter;
    }

    public static SVGAImgLoadAdapter getSVGAImgLoadAdapter() {
        return mSVGAImgLoadAdapter;
    }

    public static void setSVGAImgLoadAdapter(SVGAImgLoadAdapter mSVGAImgLoadAdapter) {
        SvgaAdapterConfig.mSVGAImgLoadAdapter = mSVGAImgLoadAdapter;
    }

    public static SVGAThreadAdapter getSVGAThreadAdapter() {
        return mSVGAThreadAdapter;
    }

    public static void setSVGAThreadAdapter(SVGAThreadAdapter mSVGAThreadAdapter) {
        SvgaAdapterConfig.mSVGAThreadAdapter = mSVGAThreadAdapter;
    }

    public static SVGAGotoAdapter getSVGAGotoAdapter() {
        return mSVGAGotoAdapter;
    }

    public static void setSVGAGotoAdapter(SVGAGotoAdapter svgaGotoAdapter) {
        mSVGAGotoAdapter = svgaGotoAdapter;
    }

    public static int getVideoCacheMaxSize() {
        return videoCacheMaxSize;
    }

    /**
     * Must be positive, because LruCache rejects a max size of zero or less when the cache is
     * built.
     */
    public static void setVideoCacheMaxSize(int videoCacheMaxSize) {
        SvgaAdapterConfig.videoCacheMaxSize = videoCacheMaxSize;
    }
}
