/* Stand-in for Matisse 0.5.3-beta3 (com.zhihu.matisse, androidx), served by no registry: only the members this app calls. */
package com.zhihu.matisse.engine;

/** Image loading for the picker grid and preview; the system picker used here shows its own. */
public interface ImageEngine {
}
