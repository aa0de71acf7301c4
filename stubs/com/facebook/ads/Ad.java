package com.facebook.ads;

/** Part of the Facebook ads stand-in (see AdView): an ad that a listener is told about. */
public interface Ad {
}
