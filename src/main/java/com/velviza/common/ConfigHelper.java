/*
 * Routes a numeric object id to per-module data for nine record types. getConfigData returns that
 * module's configuration string from the shared VelvizaGlobalConfigData instance.
 * hasManagePrivilege returns the manage flag held by that module's constants singleton. Both are
 * static lookups with no state of their own, so they can be called in any order; an id matching
 * none of the nine types yields null or false.
 */
package com.velviza.common;

import android.content.Context;

import com.velviza.apputil.AppConstants;
import com.velviza.cases.CaseConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.workorder.WorkOrderConstants;

public class ConfigHelper {
	  /**
	   * Compares objectId against the AppConstants ids in turn; each branch reads a different
	   * holder field and passes ctxt on, and the first match wins.
	   */
	  public static String getConfigData(long objectId,Context ctxt){
		  String configData = null;
		  // One process-wide holder supplies every module's config object, so this method keeps
		  // nothing itself.
		  VelvizaGlobalConfigData  configDataHolder = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		   if(objectId == AppConstants.OBJECT_CONTACTS){
			   configData = configDataHolder.contactConfigData.getContactConfigData(ctxt);
		   }else if (objectId == AppConstants.OBJECT_CUSTOMERS ){
			   configData = configDataHolder.customerConfigData.getCustomerConfigData(ctxt);
		   } 
		   else if (objectId == AppConstants.OBJECT_LEADS) {

			    configData = configDataHolder.leadConfigData.getLeadsConfigData(ctxt);

		   }else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
			    
			   configData =configDataHolder.opportunityConfigData.getOpportunityConfigData(ctxt);

		   }else if (objectId == AppConstants.OBJECT_CASES) {

			    configData =configDataHolder.casesConfigData.getConfigData(ctxt);
		   }else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

			    configData =configDataHolder.expenseConfigData.getExpenseConfigData(ctxt);
		   }
		   else if (objectId == AppConstants.OBJECT_INVOICE) {

			    configData =configDataHolder.invoiceConfigData.getInvoiceConfigData(ctxt);
		   }
		   else if (objectId == AppConstants.OBJECT_ESTIMATES) {

			   configData =configDataHolder.estimateConfigData.getEstimateConfigData(ctxt);
		   }
		   else if (objectId == AppConstants.OBJECT_WORKODERS) {

			   configData =configDataHolder.workOrderConfigData.getWorkOrderConfigData(ctxt);
		   }
		   // Null when objectId is not one of the nine handled types, so callers must be ready for
		   // null.
		   return configData;
	  }
	  
	  /**
	   * Covers the same nine object ids as getConfigData, but each answer comes from a separate
	   * constants singleton rather than the config holder.
	   */
	  public static boolean hasManagePrivilege(long objectId){
		  boolean hasManagePrivilege = false;
		 if(AppConstants.OBJECT_CUSTOMERS == objectId){
			 CustomerConstants customerConstants = CustomerConstants.getCustomerConstantsInstance();
			 hasManagePrivilege = customerConstants.isHasManagePrivilege();
		 }
		 else if(AppConstants.OBJECT_CONTACTS == objectId){
			 ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();
			 hasManagePrivilege = contactConstants.isHasManagePrivilege();
		 }
		 else if(AppConstants.OBJECT_LEADS == objectId){
			 LeadConstants leadConstants = LeadConstants.getLeadConstantsInstance();
			 hasManagePrivilege = leadConstants.isHasManagePrivilege();
		 }
		 else if(AppConstants.OBJECT_OPPORTUNITIES == objectId){
			 OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
			 hasManagePrivilege = opportunityConstants.isHasManagePrivilege();
		 }
		 else if(AppConstants.OBJECT_CASES == objectId){
			 // Cases obtain their singleton through getInstance, unlike the other modules' named
			 // accessors.
			 CaseConstants caseConstants = CaseConstants.getInstance();
			 hasManagePrivilege = caseConstants.isHasManagePrivilege();
		 }
		 else if(AppConstants.OBJECT_EXPENSE_REPORT == objectId){
			 ExpenseReportConstants expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
			 hasManagePrivilege = expenseReportConstants.isHasManagePrivilege();
		 }
		 else if(AppConstants.OBJECT_INVOICE == objectId){
			 InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
			 hasManagePrivilege = invoiceConstants.isHasManagePrivilege();
		 }
		 else if(AppConstants.OBJECT_ESTIMATES == objectId){
			 EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
			 hasManagePrivilege = estimateConstants.isHasManagePrivilege();
		 }
		 else if(AppConstants.OBJECT_WORKODERS == objectId){
			 WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
			 hasManagePrivilege = workOrderConstants.isHasManagePrivilege();
		 }
		 
		 // False by default, so an unknown objectId is treated as having no manage privilege.
		 return hasManagePrivilege;
	  }
}
