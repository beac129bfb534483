/*
 * Talks to the STF SOAP service and to an HTTP billing endpoint: logging in, downloading division,
 * sub-division and section lists, submitting an inspection form and fetching consumer details.
 * Each SOAP method builds a request named after an operation constant and wraps it in a .NET-style
 * SOAP 1.1 envelope. It posts the envelope to SERVICEURL_STF with the namespace plus operation
 * name as SOAPAction and returns the reply as a string. Hosts and merchant credentials are read
 * from system properties once, when the class loads. Every method is static and keeps no state
 * between calls, and most failures end in a null return that callers must check.
 */
package com.example.stfapplication.webservice;

import android.util.Log;

import com.example.stfapplication.model.Consumer;
import com.example.stfapplication.model.Division;
import com.example.stfapplication.model.STFForm;
import com.example.stfapplication.model.Section;
import com.example.stfapplication.model.SubDivision;
import com.example.stfapplication.model.User;
import com.example.stfapplication.utils.Utils;

import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService
{


    public static final String SERVICENAMESPACE_STF="http://utility.example/";
    // the service and billing hosts are settings, so that a run can point them at this machine
    public static final String SERVICEURL_STF=System.getProperty("stf.serviceUrl","http://portal.utility.example/WebService/WebServiceGIS.asmx?wsdl/");
    /**
     * System.getProperty reads each value once at class load, and the second argument is used when
     * the property is unset; these are the two billing base URLs that getRapdrpConsumerDetails
     * chooses between before appending path and query.
     */
    public static final String BILLING_NORTH=System.getProperty("stf.billingNorth","https://north.billing.example");
    public static final String BILLING_SOUTH=System.getProperty("stf.billingSouth","https://www.south.billing.example");
    // the billing accounts are settings too, so that a build can be given its own
    public static final String MERCHANT_CODE_NORTH=System.getProperty("stf.merchantCodeNorth","YOUR_MERCHANT_CODE_NORTH");
    public static final String MERCHANT_PASSWORD_NORTH=System.getProperty("stf.merchantPasswordNorth","YOUR_MERCHANT_PASSWORD_NORTH");
    public static final String MERCHANT_CODE_SOUTH=System.getProperty("stf.merchantCodeSouth","YOUR_MERCHANT_CODE_SOUTH");
    public static final String MERCHANT_PASSWORD_SOUTH=System.getProperty("stf.merchantPasswordSouth","YOUR_MERCHANT_PASSWORD_SOUTH");
    /**
     * Each operation name is both the request element name and, prefixed by the namespace, the
     * SOAPAction header value.
     */
    public static final String LOGIN="ValidateLogin";
    public static final String SUBMIT_STF_FORM="InsertInspectionDtls";
    public static final String DOWNLOAD_SUBDIVISION_NONRAPDRP="GetSubDivision";
    public static final String DOWNLOAD_SUBDIVISION_RAPDRP="GetRAPDRPSubDivision";
    public static final String DOWNLOAD_DIVISION_NONRAPDRP="GetAllDivision";
    public static final String DOWNLOAD_DIVISION_RAPDRP="GetRAPDRPDivision";
    public static final String DOWNLOAD_SECTION_NONRAPDRP="GetSection";
    public static final String DOWNLOAD_SECTION_RAPDRP="GetRAPDRPSection";
    public static final String GET_CONSUMER_NONRAPDRP="GetConsumerDtls";

    /**
     * Sends the trimmed credentials and the device id as a long, waiting at most 20000 ms, and
     * returns the service reply as text. For example, an imei of " 123456789012345 " is trimmed
     * and parsed to 123456789012345. A null argument, or an imei that is not a whole number within
     * long range, throws inside the try; the catch prints the error and the method returns null.
     */
    public static String login(String userName, String password, String imei)
    {

        final SoapObject request = new SoapObject(SERVICENAMESPACE_STF,LOGIN);
        String responseResult = null;
        try
        {   System.out.println("*******************************************Logging in Webservice");

            request.addProperty("uid", userName.trim());
            request.addProperty("pass", password.trim());
            long imei1= Long.parseLong(imei.trim());
            request.addProperty("imei", imei1);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // Switches ksoap2 to .NET-style serialization, matching the .asmx endpoint in
            // SERVICEURL_STF.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Registers User under its simple class name, so a reply element of that type could be
            // built as a User; the reply is still used only through toString below.
            envelope.addMapping(SERVICENAMESPACE_STF, User.USER_CLASS.getSimpleName(), User.USER_CLASS);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SERVICEURL_STF,20000);
            androidHttpTransport.call(SERVICENAMESPACE_STF+LOGIN,envelope);
            // getResponse gives the first element of the SOAP body, and its toString is what the
            // caller receives; a null element falls through to the null return.
            Object result = envelope.getResponse();
            if(result!=null)
            {
                System.out.println(": ***************************result returned i NOT null"+result);
                responseResult = result.toString();
                return  responseResult;
            }
            else
                System.out.println(": ***************************result returned is null"+result);

        } catch (Exception e)
        {   System.out.println("******************************Webservice Exception"+e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the non-RAPDRP division list and sends no request parameters. HttpTransportSE is
     * built without a timeout here, so the ksoap2 default applies rather than login's 20000 ms.
     */
    public static String getNonRapdrpDivisionList()
    {
        final SoapObject request = new SoapObject(SERVICENAMESPACE_STF, DOWNLOAD_DIVISION_NONRAPDRP);
        try {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.addMapping(SERVICENAMESPACE_STF, Division.DIVISION_CLASS
                    .getSimpleName(), Division.DIVISION_CLASS);
            // mapping xx class will make the response equivalent to class
            // properties


            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    SERVICEURL_STF);

            androidHttpTransport.call(SERVICENAMESPACE_STF
                    + DOWNLOAD_DIVISION_NONRAPDRP, envelope);

            // The cast expects a simple value, such as a serialized string. A structured reply
            // throws ClassCastException, which the catch turns into a null return.
            SoapPrimitive res1 = (SoapPrimitive) envelope.getResponse();

            if (res1 != null) {
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Takes the same steps as getNonRapdrpDivisionList and differs only in sending the RAPDRP
     * operation name as element and SOAPAction.
     */
    public static String getRapdrpDivisionList()
    {
        final SoapObject request = new SoapObject(SERVICENAMESPACE_STF, DOWNLOAD_DIVISION_RAPDRP);
        try {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.addMapping(SERVICENAMESPACE_STF, Division.DIVISION_CLASS
                    .getSimpleName(), Division.DIVISION_CLASS);
            // mapping xx class will make the response equivalent to class
            // properties


            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    SERVICEURL_STF);

            androidHttpTransport.call(SERVICENAMESPACE_STF
                    + DOWNLOAD_DIVISION_RAPDRP, envelope);

            SoapPrimitive res1 = (SoapPrimitive) envelope.getResponse();

            if (res1 != null) {
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * areaType picks the operation and the parameter name: "NONRAPDRP" sends the code as Div and
     * "RAPDRP" sends it as RDiv. The check runs before the try, so a null areaType throws
     * NullPointerException to the caller. Any other value leaves request null, and neither call
     * branch below runs.
     */
    public static String getSubDivisionList(String divisionCode,String areaType)
    {
        SoapObject request=null;
        if(areaType.equals("NONRAPDRP"))
        {
        request = new SoapObject(SERVICENAMESPACE_STF, DOWNLOAD_SUBDIVISION_NONRAPDRP);
            request.addProperty("Div",divisionCode);
        }
        else if(areaType.equals("RAPDRP"))
        {
           request=new SoapObject(SERVICENAMESPACE_STF,DOWNLOAD_SUBDIVISION_RAPDRP);
           request.addProperty("RDiv",divisionCode);
        }
        try {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.addMapping(SERVICENAMESPACE_STF, SubDivision.SUBDIVISION_CLASS
                    .getSimpleName(), SubDivision.SUBDIVISION_CLASS);
            // mapping xx class will make the response equivalent to class
            // properties

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    SERVICEURL_STF);
            // areaType is tested again to pick the SOAPAction for the operation built above; both
            // checks must stay in step, or the header and the body would name different
            // operations.
            if(areaType.equals("NONRAPDRP"))
                androidHttpTransport.call(SERVICENAMESPACE_STF+DOWNLOAD_SUBDIVISION_NONRAPDRP, envelope);
            else if(areaType.equals("RAPDRP"))
                androidHttpTransport.call(SERVICENAMESPACE_STF+DOWNLOAD_SUBDIVISION_RAPDRP, envelope);


            SoapPrimitive res1 = (SoapPrimitive) envelope.getResponse();

            if (res1 != null) {
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Mirrors getSubDivisionList for sections, sending the sub-division code as SubDiv or RSubDiv,
     * with the same areaType rules, including the null and unmatched cases.
     */
    public static String getSectionList(String subDivisionCode,String areaType)
    {
        SoapObject request=null;
        if(areaType.equals("NONRAPDRP"))
        {
            request = new SoapObject(SERVICENAMESPACE_STF, DOWNLOAD_SECTION_NONRAPDRP);
            request.addProperty("SubDiv",subDivisionCode);
        }
        else if(areaType.equals("RAPDRP"))
        {
            request=new SoapObject(SERVICENAMESPACE_STF,DOWNLOAD_SECTION_RAPDRP);
            request.addProperty("RSubDiv",subDivisionCode);
        }
        try {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.addMapping(SERVICENAMESPACE_STF, Section.SECTION_CLASS
                    .getSimpleName(), Section.SECTION_CLASS);
            // mapping xx class will make the response equivalent to class
            // properties


            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    SERVICEURL_STF);
            if(areaType.equals("NONRAPDRP"))
                androidHttpTransport.call(SERVICENAMESPACE_STF+DOWNLOAD_SECTION_NONRAPDRP, envelope);
            else if(areaType.equals("RAPDRP"))
                androidHttpTransport.call(SERVICENAMESPACE_STF+DOWNLOAD_SECTION_RAPDRP, envelope);

            SoapPrimitive res1 = (SoapPrimitive) envelope.getResponse();

            if (res1 != null) {
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Submits one inspection form and returns the service's text reply, or null if the call fails.
     * The properties are added before the try, so a null stfForm or an unset Utils.user throws to
     * the caller instead of returning null.
     */
    public static String sendForm(STFForm stfForm)
    {
        final SoapObject request = new SoapObject(SERVICENAMESPACE_STF,SUBMIT_STF_FORM);

        request.addProperty("U_TYPE",stfForm.getUserType());
        request.addProperty("CON_ID",stfForm.getConId());
        request.addProperty("RAPDRP_FLAG",stfForm.getAreaType());
        // The timestamp is the device clock at send time: two-digit day, three-letter English
        // month, four-digit year and 24-hour time. Locale.ENGLISH keeps the month names the same
        // whatever the device language.
        SimpleDateFormat sdf=new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = sdf.format(new Date());
        request.addProperty("IDATE",date);
        request.addProperty("STF_ID",Utils.user.getUserName());
        request.addProperty("LAT",stfForm.getLatitude());
        request.addProperty("LONGI",stfForm.getLongitude());
        request.addProperty("F_NAME",stfForm.getName());
        request.addProperty("ADDRESS",stfForm.getAddress());
        request.addProperty("DIV_ID",stfForm.getDivisionId());
        request.addProperty("SUB_DIV_ID",stfForm.getSubDivisionId());
        request.addProperty("SECTION_ID",stfForm.getSectionId());
        // The photos are sent as the strings getPhoto1 and getPhoto2 return; the property names
        // show the service reads them as base64.
        request.addProperty("base64PHOTO_1",stfForm.getPhoto1());
        request.addProperty("base64PHOTO_2",stfForm.getPhoto2());
        request.addProperty("MOBILE_NO",stfForm.getMobileNo());
        // The meter serial number is always sent as a single space and is not taken from the form.
        request.addProperty("METER_SLNO"," ");

        try
        {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.addMapping(SERVICENAMESPACE_STF, STFForm.STF_FORM_CLASS.getSimpleName(), STFForm.STF_FORM_CLASS);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    SERVICEURL_STF);

            androidHttpTransport.call(SERVICENAMESPACE_STF+ SUBMIT_STF_FORM, envelope);

            SoapPrimitive res1 = (SoapPrimitive) envelope.getResponse();

            if (res1 != null)
            {   Log.v("WebService","********************Form Submission *****"+res1.toString());
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Looks up a non-RAPDRP consumer by ConId and returns the raw reply text. The Consumer mapping
     * is registered, but the reply is read as a primitive, so no Consumer object is built here.
     */
    public static String getNonRapdrpConsumerDetails(String conId)
    {
        final SoapObject request = new SoapObject(SERVICENAMESPACE_STF,GET_CONSUMER_NONRAPDRP);
        request.addProperty("ConId",conId);
        try
        {
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            envelope.addMapping(SERVICENAMESPACE_STF, Consumer.CONSUMER_CLASS.getSimpleName(), Consumer.CONSUMER_CLASS);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    SERVICEURL_STF);

            androidHttpTransport.call(SERVICENAMESPACE_STF+ GET_CONSUMER_NONRAPDRP, envelope);

            SoapPrimitive res1 = (SoapPrimitive) envelope.getResponse();

            if (res1 != null)
            {   Log.v("WebService","********************Form Submission *****"+res1.toString());
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches bill details with an HTTP GET and returns the response body as text, but only for
     * status 200. Any other status, or any exception, including one from a null CA_Number, gives
     * null.
     */
    public static String getRapdrpConsumerDetails(String CA_Number)
    {
        String responsedata=null;
        HttpClient client=null;
        try
        {
            System.out.println("CA_Number....."+CA_Number);
            String MerchantCode=MERCHANT_CODE_NORTH;
            String MerchantPassword=MERCHANT_PASSWORD_NORTH;
            // Only the account number is URL-encoded; the merchant code and password go into the
            // query as they are.
            String encodedNumber=URLEncoder.encode(CA_Number,"UTF-8");

            // The north link is the default and is kept for numbers that match neither branch
            // below, such as an 8-digit number or one starting with 7.
            String link=BILLING_NORTH+"/WSMobileApp/BillDetails.asmx/GetBillDetailsJson?strCANumber="+encodedNumber+
                    "&strMerchantCode="+MerchantCode+"&strMerchantPassword="+MerchantPassword;

            // account numbers starting with 4 or 1 are served by different billing hosts
            if(CA_Number.startsWith("4") && CA_Number.length()==9)
            {
                MerchantCode=MERCHANT_CODE_NORTH;
                MerchantPassword=MERCHANT_PASSWORD_NORTH;
                link=BILLING_NORTH+"/WSMobileApp/BillDetails.asmx/GetBillDetailsJson?strCANumber="+encodedNumber+
                        "&strMerchantCode="+MerchantCode+"&strMerchantPassword="+MerchantPassword;
            }
            else if(CA_Number.startsWith("1") && CA_Number.length()==9)
            {
                // For example, "123456789" starts with 1 and has nine characters, so it gets the
                // south host and credentials. "423456789" gets the north ones, the same as the
                // default.
                MerchantCode=MERCHANT_CODE_SOUTH;
                MerchantPassword=MERCHANT_PASSWORD_SOUTH;
                link=BILLING_SOUTH+"/WSMobileApp/BillDetails.asmx/GetBillDetailsJson?strCANumber="+encodedNumber+
                        "&strMerchantCode="+MerchantCode+"&strMerchantPassword="+MerchantPassword;
            }

            // The printed link masks whichever password the branches above chose.
            System.out.println("link data.."+link.replace(MerchantPassword,"****"));

            // set time out connection and socket time out
            HttpParams httpParams = new BasicHttpParams();
            // Both limits are 15000 ms: one for opening the connection, one for waiting on data
            // from the socket.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
            client = new DefaultHttpClient(httpParams);
            HttpGet request = new HttpGet();
            request.setURI(new URI(link));

            HttpResponse response = client.execute(request);

            int statusCode = response.getStatusLine().getStatusCode();
            Log.v("ConsumerList", "*********************response *" + response);
            Log.v("ConsumerList","*********************statusCode*** *"+statusCode);
            if (statusCode == HttpStatus.SC_OK)
                responsedata = EntityUtils.toString(response.getEntity());
        }

        catch (Exception e)
        {
            System.out.println("exception message........"+e);
        }
        finally
        {
            // Shutting down in finally releases the client's connections after success, a non-200
            // status or an exception. It is skipped only when the failure came before the client
            // was created.
            if (client != null) client.getConnectionManager().shutdown();
        }
        return responsedata;

    }

}
