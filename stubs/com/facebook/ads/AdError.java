package com.facebook.ads;

/** Part of the Facebook ads stand-in (see AdView): never given, as no ad fails to load. */
public class AdError {
}
