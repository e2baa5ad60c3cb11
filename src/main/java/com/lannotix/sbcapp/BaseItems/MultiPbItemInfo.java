package com.lannotix.sbcapp.BaseItems;

import com.lannotix.wificam.customer.type.ICatchFile;

/**
 * A camera file in the playback list, with the number of the date section it falls in.
 */
public class MultiPbItemInfo {

    public final ICatchFile iCatchFile;
    public final int section;

    public MultiPbItemInfo(ICatchFile iCatchFile, int section) {
        this.iCatchFile = iCatchFile;
        this.section = section;
    }
}
