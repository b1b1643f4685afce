package com.jph.takephoto.model;

/**
 * Stand-in for TakePhoto's image: the path of the compressed copy.
 */
public class TImage {
    private String compressPath;

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
