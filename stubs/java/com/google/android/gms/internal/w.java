// Stand-in for an internal Google Play services class, known here only by its obfuscated name,
// that ImageManager keeps a reference to. Play services can't run here and nothing calls it.
package com.google.android.gms.internal;

public final class w {
}
