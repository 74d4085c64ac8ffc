package com.mirotix.ynmessager.app.module;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/** The mipmap name of the customer's logo; "ic_launcher" means this build has none of its own. */
@Module
public class StringIconNameModule {

    @Provides
    @Singleton
    @Named("icon")
    String StringIconNameModule() {
        return "ic_launcher";
    }
}
