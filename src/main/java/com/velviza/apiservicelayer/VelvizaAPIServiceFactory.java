/*
 * Picks the service object for a record type. When isFromMyWorkQueue is set, a
 * MyWorkQueueAPIService comes back whatever the objectId. Otherwise objectId is compared against
 * each AppConstants object id in turn, and the first match decides the class. An id with no match
 * returns null, so callers must check the result before using it.
 */
package com.velviza.apiservicelayer;

import com.velviza.apputil.AppConstants;

public class VelvizaAPIServiceFactory implements APIServiceFactory {

    @Override
    public APIService getAPIService(long objectId, boolean isFromMyWorkQueue){

        if(isFromMyWorkQueue){
            return new MyWorkQueueAPIService();
        }else if(AppConstants.OBJECT_CUSTOMERS == objectId){
            return new CustomersAPIService();
        } else if(AppConstants.OBJECT_CONTACTS == objectId){
            return new ContactsAPIService();
        } else if(AppConstants.OBJECT_LEADS == objectId){
            return new LeadsAPIService();
        }else if(AppConstants.OBJECT_OPPORTUNITIES == objectId){
            return new OpportunitiesAPIService();
        }else if(AppConstants.OBJECT_CASES == objectId){
            return new CasesAPIServiceFactory();
        }else if(AppConstants.OBJECT_EXPENSE_REPORT == objectId){
            return new ExpenseReportsAPISevice();
        }else if(AppConstants.OBJECT_INVOICE == objectId){
            return new InvoiceAPIService();
        }else if(AppConstants.OBJECT_ESTIMATES == objectId){
            return new EstimatesAPIService();
        }else if(AppConstants.OBJECT_WORKODERS == objectId){
            return new WorkOrderAPIService();
        }
        return null;
    }
}
