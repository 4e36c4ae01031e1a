package com.velviza.apiservicelayer;

/**
 * Gives the APIService of an object.
 */
public interface APIServiceFactory {

	APIService getAPIService(long objectId, boolean isFromMyWorkQueue);
}
