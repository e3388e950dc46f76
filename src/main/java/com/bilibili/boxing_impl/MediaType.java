/*
 * Tells whether a MediaBean is an image or a video.
 */
package com.bilibili.boxing_impl;

public enum MediaType {
    IMAGE,
    VIDEO;
}
