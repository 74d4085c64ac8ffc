/*
 * Configures the FileDownloader library once at construction so that connections use 20-second
 * connect and read timeouts. It also exposes the given Application as a singleton binding.
 */
package com.mirotix.ynmessager.app.module;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class FileDownloaderModule {

    private Application application;

    public FileDownloaderModule(Application application) {
        this.application = application;
        //设置下载连接
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(20000) // set connection timeout.
                        .readTimeout(20000) // set read timeout.
                ))
                .commit();
    }

    /**
     * Returns the constructor's Application; if that is null, the factory's null check fails.
     */
    @Provides
    @Singleton
    Application providerApplication(){
        return application;
    }

}
