/*
 * Turns a caught exception into a user-facing message taken from the application's string
 * resources. It prints the stack trace first, then picks the message by the exception's type:
 * JSON, timeout, I/O or anything else. I/O errors get one more check on their message text.
 */
package com.lorrerix.exception;

import com.lorrerix.R;
import com.lorrerix.VetLoveApplication;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class ExceptionHandler
{
    public String exceptionMessage(Exception e)
    {
        e.printStackTrace();
        // Every branch below assigns this, so the method returns a resource string in all cases,
        // never null.
        String message = null;
        if(e instanceof JSONException)
        {
            message = VetLoveApplication.hContext.getResources().getString(R.string.jsonexception);
        }
        else if(e instanceof TimeoutException)
        {
            message = VetLoveApplication.hContext.getResources().getString(R.string.timeoutexception);
        }
        else if(e instanceof IOException)
        {
            try
            {
                // getMessage() may return null. Calling contains on it then throws, and the catch
                // below picks the localException string instead of the I/O one.
                if (e.getMessage().contains("No route to host"))
                    message = VetLoveApplication.hContext.getResources().getString(R.string.noroutehostexception);
                else
                    message = VetLoveApplication.hContext.getResources().getString(R.string.ioexception);

            }
            catch(Exception ex)
            {
                message = VetLoveApplication.hContext.getResources().getString(R.string.localException);
            }
        }
        else
        {
            // Any exception type not matched above, including runtime exceptions, falls through to
            // the generic message.
            message = VetLoveApplication.hContext.getResources().getString(R.string.exception);
        }
        return message;
    }
}
