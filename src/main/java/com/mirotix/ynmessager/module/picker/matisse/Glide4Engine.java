package com.mirotix.ynmessager.module.picker.matisse;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse's image loading through Glide 4; the system picker the Matisse stand-in opens draws its
 * own thumbnails.
 */
public class Glide4Engine implements ImageEngine {
}
