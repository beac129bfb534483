/*
 * Checks, under Robolectric, how Process counts and keeps the non-RAPDRP division list when the
 * SOAP service answers normally, with plain text, with a JSON object, with an empty array or with
 * HTTP 500. setUp starts the local service once and builds a Process on the test application. Each
 * answerResult call makes every later request get one fixed GetAllDivision envelope, and
 * restoreStandIn drops that fixed answer after the test.
 */
package com.example.stfapplication;

import static org.junit.Assert.assertEquals;

import com.example.stfapplication.Process.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessTest {
    Process process;

    @Before
    public void setUp() throws Exception {
        ServiceStandIn.start();
        process = new Process(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreStandIn() {
        ServiceStandIn.restore();
    }

    static void answerResult(String result) {
        // The result text becomes GetAllDivisionResult, the first child of the response element,
        // so the envelope reader hands it to Process unchanged.
        ServiceStandIn.answerAll(200, "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetAllDivisionResponse><GetAllDivisionResult>" + result + "</GetAllDivisionResult></GetAllDivisionResponse></soap:Body></soap:Envelope>");
    }

    /** A list answer that is empty or not a JSON array stores nothing and counts 0, so the callers retry. */
    @Test
    public void emptyOrNonJsonListAnswersCountZero() {
        // This runs before any answerAll call, so the count of 2 comes from the service's data
        // file.
        assertEquals(2, process.downloadNonRapdrpDivisionList());
        answerResult("Server is busy");
        assertEquals(0, process.downloadNonRapdrpDivisionList());
        // The busy answer stored nothing, so both rows from the first download are still in the
        // database.
        assertEquals(2, process.getNonRapdrpDivisionListFromDB().size());
        answerResult("{\"DIV_ID\":\"101\"}");
        assertEquals(0, process.downloadNonRapdrpDivisionList());
        answerResult("[]");
        assertEquals(0, process.downloadNonRapdrpDivisionList());
        ServiceStandIn.answerAll(500, "Internal Server Error");
        assertEquals(0, process.downloadNonRapdrpDivisionList());
    }
}
