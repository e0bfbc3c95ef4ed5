/*
 * Wraps a list of image files, and toBase64 turns each file into a Base64 string in list order, so
 * the result lines up index for index with the files.
 */
package com.galvevo.bean;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommitPictureEntity {
    List<File> mPicture;


    @Override
    public String toString() {
        return "CommitPictureEntity{" +
                "mPicture=" + mPicture +
                '}';
    }

    public CommitPictureEntity(List<File> picture) {
        mPicture = picture;
    }

    public List<File> getmPicture() {
        return mPicture;
    }

    public void setmPicture(List<File> mPicture) {
        this.mPicture = mPicture;
    }

    /** 图片文件转成base64字符串，上传时放进"images"数组 */
    public List<String> toBase64() throws IOException {
        List<String> images = new ArrayList<String>();
        for (File file : mPicture) {
            // The buffer is sized from file.length() cast to int, and readFully must fill it
            // completely or it throws EOFException.
            byte[] bytes = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
            // NO_WRAP keeps each encoded image on one line with no line breaks.
            images.add(Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
        return images;
    }
}
