package com.galvevo.bean;

import java.io.File;
import java.util.List;

public class CommitPictureEntity {
    List<File> mPicture;


    /**
     * The list prints through its own toString, which shows each File's path.
     */
    @Override
    public String toString() {
        return "CommitPictureEntity{" +
                "mPicture=" + mPicture +
                '}';
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public CommitPictureEntity(List<File> picture) {
        mPicture = picture;
    }

    public List<File> getmPicture() {
        return mPicture;
    }

    public void setmPicture(List<File> mPicture) {
        this.mPicture = mPicture;
    }
}
