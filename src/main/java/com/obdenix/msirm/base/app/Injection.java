/*
 * Supplies the DownloadDataRepository from getInstance, passing the context only to
 * Preconditions.checkNotNull and otherwise leaving it unused.
 */
package com.obdenix.msirm.base.app;

import android.content.Context;

import com.obdenix.msirm.base.app.util.Preconditions;
import com.obdenix.msirm.base.data.respository.DownloadDataRepository;

public class Injection {
    public static DownloadDataRepository provideAppRepository(Context context) {
        Preconditions.checkNotNull(context);

        return DownloadDataRepository.getInstance();
    }
}
