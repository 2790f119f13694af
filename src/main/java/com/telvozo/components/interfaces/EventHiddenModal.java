package com.telvozo.components.interfaces;

import com.telvozo.components.base.AppLoaderBuilder;

/**
 * Called when a LazyModal pop-up is closed.
 */
public interface EventHiddenModal {

    void onHidden();

    /**
     * The builder may be null; callers check it and its controller.
     */
    void onHidden(AppLoaderBuilder builder);
}
