package com.mirotix.ynmessager.module.picker.matisse;

import com.zhihu.matisse.engine.ImageEngine;

/** The picker's thumbnails, loaded with Glide 4. */
public class Glide4Engine implements ImageEngine {
}
