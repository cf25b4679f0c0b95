// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.net;

import java.io.File;

/** Target file of a download request. */
public class DefaultDownload {
    private final File mTarget;
    private boolean mSupportBreak;

    public DefaultDownload(File target) {
        mTarget = target;
    }

    public DefaultDownload setSupportBreak(boolean supportBreak) {
        mSupportBreak = supportBreak;
        return this;
    }

    public File getTargetFile() {
        return mTarget;
    }
}
