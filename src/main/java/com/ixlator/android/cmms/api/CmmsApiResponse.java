package com.ixlator.android.cmms.api;

/**
 * Common base type of the CMMS API model classes.
 */
abstract class CmmsApiResponse {
}
