package com.ixlator.android.media.auxiliary;
