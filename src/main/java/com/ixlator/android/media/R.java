package com.ixlator.android.media;

public final class R {
}
