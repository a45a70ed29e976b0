// Stand-in for an internal Google Play services class of the images package, known here only by
// its obfuscated name, that ImageManager keeps a reference to. Nothing calls it.
package com.google.android.gms.common.images;

final class b {
}
