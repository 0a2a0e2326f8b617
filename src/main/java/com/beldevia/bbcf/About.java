package com.beldevia.bbcf;

/**
 * Static info screen in the manner of Publishers, with its own layout.
 */
public class About extends Publishers {
    @Override
    int layout() {
        return R.layout.about;
    }
}
