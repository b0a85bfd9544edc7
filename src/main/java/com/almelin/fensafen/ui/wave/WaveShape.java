package com.almelin.fensafen.ui.wave;

/**
 * 波浪效果的形状
 */
public enum  WaveShape {
    /**
     * 矩形
     */
    Rect,

    /**
     * 圆角矩形
     */
    RoundRect,

    /**
     * 椭圆形
     */
    Oval
}
