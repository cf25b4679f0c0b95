// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.net;

import java.io.File;

/** Target file of a download request. */
public class DefaultDownload {
    private final File mTarget;

    public DefaultDownload(File target) {
        mTarget = target;
    }

    /** Every download here starts afresh; the app asks for no resuming. */
    public DefaultDownload setSupportBreak(boolean supportBreak) {
        return this;
    }

    public File getTargetFile() {
        return mTarget;
    }
}
