/*
 * Static helpers that send one string to a SOAP 1.1 web service and return its reply. Each SOAP
 * method builds a request for a remote operation under NAMESPACE with a single property, posts it
 * to URL through ksoap2's HTTP transport, and reads the envelope's response. Most of them fold
 * failures into the return value as exception text, a "Null Response" marker or a status code, so
 * callers must inspect the result to tell replies from errors. get_one_row_sql_checked instead
 * lets IOException and XmlPullParserException reach its caller, so the version screen can run it
 * on a worker thread and classify the failure.
 */
package com.example.mmrysurveyapp;

import android.os.StrictMode;

import java.io.IOException;
import java.util.Random;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Connectivity {
	
	/**
	 * Public and non-final, so any code may reassign it; each SOAP method reads NAMESPACE and URL
	 * when it builds its request, so a change affects only later calls.
	 */
	public static String NAMESPACE = "http://developer.example/";
	/**
	 * The HttpTransportSE constructor with a 30000 ms timeout is used only in
	 * get_one_row_sql_checked; the other methods use the one-argument constructor.
	 */
	public static String URL = "http://survey.example/survey_app_webservice/webservice.asmx";
	
    /**
     * Returns 1, 2 or 3 (1 for two of the four random outcomes).
     */
    
    public static int get_random_value()
    {
    	int ret=1; 
    	// nextInt(4) yields 0 to 3; 3 and 2 map to themselves, and both 0 and 1 reach the else
    	// branch.
    	int intRandomNumber = new Random().nextInt(4);
    	
    	if(intRandomNumber==3)
    	{
    		ret=3;
    	}
    	else if(intRandomNumber==2)
    	{
    		ret=2;
    	}
    	else
    	{
    		ret=1;
    	}
    	
    	return ret;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     *  Method:  GET ALL RECORDS
     *
     */
    public static String get_records_sql(String qry)
    {
    	// Holds either the reply text or the exception text, so the caller gets one string and
    	// cannot tell the two apart by type.
    	StringBuilder res=new StringBuilder();

    	String SOAP_ACTION = "http://developer.example/get_all_records_sql";
		String METHOD_NAME = "get_all_records_sql";

		// Permitting everything in this thread's StrictMode policy lets the blocking HTTP call
		// below run even on the main thread, where Android otherwise throws
		// NetworkOnMainThreadException. The relaxed policy stays in force for that thread after
		// the method returns.
		StrictMode.ThreadPolicy threadPolicy =
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

	    request.addProperty("qry",qry);
	    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet mode shapes the request for an ASP.NET .asmx service like the one in URL.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
	 	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	    
		try 
		{

			 androidHttpTransport.call(SOAP_ACTION, envelope);
			 // The cast assumes a simple-valued reply. A complex reply makes the cast throw, and a
			 // SOAP fault raised by getResponse also throws; the outer catch turns either one into
			 // its text.
			 SoapPrimitive response1 = ((SoapPrimitive)envelope.getResponse());
			 
			 
			 try
			 {
				 if(response1 == null)
            	 {
                	 
                	 // A null reply becomes this literal marker rather than an empty string.
                	 res.append("Null Response");
            	 }
            	 else
            	 {
               	 
            		 res.append(response1.toString());
            	 }
			 }
			 catch(Exception ex)
			 {
				 
				 res.append(""+ex);
			 }
						 
		} 
		catch (Exception exception) 
		{
			
			// The exception's toString, its class name plus message, is returned as an ordinary
			// result string.
			res.append(""+exception);
		}
		
		return(res.toString());
    			
    }
    
    
    
    
    /**
     *  Method:  SAVE RECORD
     *
     */
    
    public static String save_record_sql(String qry)
    {
    	// Mirrors get_records_sql step for step; only the SOAP action and operation name differ,
    	// so the same null-marker and error-as-text rules apply.
    	StringBuilder res=new StringBuilder();

    	String SOAP_ACTION = "http://developer.example/save_record_sql";
		String METHOD_NAME = "save_record_sql";

		StrictMode.ThreadPolicy threadPolicy =
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);
		
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

	    request.addProperty("qry",qry);
	    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
	 	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	    
		try 
		{

			 androidHttpTransport.call(SOAP_ACTION, envelope);
			 SoapPrimitive response1 = ((SoapPrimitive)envelope.getResponse());
			 
			 try
			 {
				 if(response1 == null)
            	 {
                	 
                	 res.append("Null Response");
            	 }
            	 else
            	 {
               	 
            		 res.append(response1.toString());
            	 }
			 }
			 catch(Exception ex)
			 {
				 res.append(""+ex);
			 }
						 
		} 
		catch (Exception exception) 
		{
			res.append(""+exception);
		}
		
		return(res.toString());
    			
    }

    
    
    	
	/**
     *  Method:  GET ONE RECORD
     *     
     */
	
	 
    public static String find_one_record_sql(String qry)
    {
    	StringBuilder res=new StringBuilder();
    	
    	String SOAP_ACTION = "http://developer.example/get_one_record_sql";
		String METHOD_NAME = "get_one_record_sql";

		
		StrictMode.ThreadPolicy threadPolicy =
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
	    request.addProperty("qry",qry);
	    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
	 	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	    
		try 
		{
			 androidHttpTransport.call(SOAP_ACTION, envelope);
			 SoapPrimitive response1 = ((SoapPrimitive)envelope.getResponse());
			 
			 try
			 {
				 if(response1 == null)
            	 {
                	 
                	 res.append("Null Response");
            	 }
            	 else
            	 {
               	 
            		 res.append(response1.toString());
            	 }
			 }
			 catch(Exception ex)
			 {
				 // Clearing first means the result holds only the exception text, even if
				 // something was appended before the failure.
				 res.setLength(0);
				 res.append(""+ex);
			 }
						 
		} 
		catch (Exception exception) 
		{
			res.setLength(0);
			res.append(""+exception);
		}

		return(res.toString());
    			
    }
    
    /**
     *  Method:  GET ONE ROW
     *     
     */
    
    public static String get_one_row_sql(String qry)
    {
    	String res="";

		StrictMode.ThreadPolicy threadPolicy =
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);

		// Converts any exception from the checked variant into its toString, so callers get the
		// row text, "" for a null reply, or error text instead of an exception.
		try
		{
			res=get_one_row_sql_checked(qry);
		}
		catch(Exception ex)
		{
			res=ex.toString();
		}
		
		return(res);
    }

	/**
	 * Package-private variant with no catch. I/O errors, SOAP faults (a kind of IOException) and
	 * parser errors reach the caller. It leaves StrictMode untouched, so it should run off the
	 * main thread unless a caller has relaxed the policy.
	 */
	static String get_one_row_sql_checked(String qry) throws IOException, XmlPullParserException
	{
		String res="";

		String METHOD_NAME = "get_one_row_sql";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

	    request.addProperty("qry",qry);
	    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// The 30000 ms timeout makes a stalled server fail after 30 seconds instead of leaving the
		// call waiting.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 30000);

		// The SOAP action is built from NAMESPACE plus the operation name, so it follows any
		// reassignment of NAMESPACE, unlike the fixed action strings in the other methods.
		androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
		// There is no cast here, so a reply of any type is accepted and turned into text; null
		// leaves the empty string.
		Object response = envelope.getResponse();
		if(response != null)
		{
			res=response.toString();
		}

		return(res);
	}
    
    

    
    /*
    *  METHOD: CHECK DATABASE CONNECTIVITY
    *  1--> All OK
    *  2--> DB Connectivity Error
    *  0--> Network Error
    * 
    */
	/**
     *  Method:  CHECK DB CONNECTIVITY
     *     
     */
   
    public static int check_db_connectivity()
    {
    	// Starts at 0, so any failure, including one during request setup, reports the
    	// network-error code.
    	int ret=0;
    	
    	try
    	{
    		String SOAP_ACTION = "http://developer.example/get_one_record_sql";
    		String METHOD_NAME = "get_one_record_sql";

    		
    		StrictMode.ThreadPolicy threadPolicy =
    				new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		StrictMode.setThreadPolicy(threadPolicy);
    		
    		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
    		
    	    // A fixed count query against user_table; only whether a non-null reply arrives
    	    // matters, and its value is ignored.
    	    request.addProperty("qry","select count(*) 'cnt' from user_table");
    	    
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		envelope.dotNet = true;
    		envelope.setOutputSoapObject(request);
    	 	
    		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
    	    
    		try 
    		{

    			 androidHttpTransport.call(SOAP_ACTION, envelope);
    			 SoapPrimitive response1 = ((SoapPrimitive)envelope.getResponse());
    			 
    			 try
    			 {
    				 if(response1 == null)
                	 {
                    	 
                		 // The call completed but returned nothing, so the service is treated as
                		 // reachable and the database as failing.
                		 ret=2;
                	 }
                	 else
                	 {
                   	 
                		 ret=1;
                	 }
    			 }
    			 catch(Exception ex)
    			 {
    				 
    				 ret=0;
    			 }
    			 
               	 
    		} 
    		catch (Exception exception) 
    		{
    			ret=0;
    		}
    		
    			
    	}
    	catch(Exception ex)
    	{
			ret=0;
    	}
    	
	    return(ret);
    	
    }
    
    
    
    
    
    /**
     *  Method: SEND SMS
     *     
     */
	public static String send_sms(String str)
    {
    	// Same request building and error handling as find_one_record_sql, except that the single
    	// property is named "str" and goes to the send_sms operation.
    	StringBuilder res=new StringBuilder();
    	
    	String SOAP_ACTION = "http://developer.example/send_sms";
		String METHOD_NAME = "send_sms";

		
		StrictMode.ThreadPolicy threadPolicy =
				new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
	    request.addProperty("str",str);
	    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
	 	
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	    
		try 
		{
			 androidHttpTransport.call(SOAP_ACTION, envelope);
			 SoapPrimitive response1 = ((SoapPrimitive)envelope.getResponse());
			 
			 try
			 {
				 if(response1 == null)
            	 {
                	 
                	 res.append("Null Response");
            	 }
            	 else
            	 {
               	 
            		 res.append(response1.toString());
            	 }
			 }
			 catch(Exception ex)
			 {
				 res.setLength(0);
				 res.append(""+ex);
			 }
						 
		} 
		catch (Exception exception) 
		{
			res.setLength(0);
			res.append(""+exception);
		}

		return(res.toString());
    			
    }
	

}
