package com.telvozo.pos.forms;

/**
 * JRootApp's lambda reads its user field on each call, so this is null before login.
 */
public interface AppUserView {

    AppUser getUser();
}
