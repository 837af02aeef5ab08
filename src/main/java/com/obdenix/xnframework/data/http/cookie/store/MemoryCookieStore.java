package com.obdenix.xnframework.data.http.cookie.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory only, so they are gone when the process ends.
 */
public class MemoryCookieStore implements CookieStore {

    /**
     * add and get use this store's lock. getAllCookie hands the list out without it.
     */
    private final List<Cookie> allCookies = new ArrayList<>();

    /**
     * A cookie with the same name, domain and path replaces the one held.
     */
    @Override
    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            Iterator<Cookie> iterator = allCookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                // Only name, domain and path are compared, so the new cookie's value and expiry
                // win.
                if (old.name().equals(cookie.name())
                        && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            // Added even when already expired, so a server-expired cookie replaces the old one and
            // get then drops it.
            allCookies.add(cookie);
        }
    }

    /**
     * Expired cookies are dropped here, so a cookie the server expires is not sent again.
     */
    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> iterator = allCookies.iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            // expiresAt is in milliseconds, the same unit as now. Session cookies carry a
            // far-future expiry and are kept.
            if (cookie.expiresAt() < now) {
                iterator.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Returns the live backing list, so clearing it empties the store.
     */
    @Override
    public List<Cookie> getAllCookie() {
        return allCookies;
    }
}
