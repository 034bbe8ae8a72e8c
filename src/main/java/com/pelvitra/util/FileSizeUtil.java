/*
 * Turns a byte count into text with at most two decimals and a unit from B to G.
 */
package com.pelvitra.util;

import java.text.DecimalFormat;

public class FileSizeUtil {

    private static final String[] SIZEDWS = {"B", "KB", "MB", "G"};
    private static final DecimalFormat DF = new DecimalFormat("#.00");

    static
    {
        // Lets whole values print without decimals, so 2048 gives "2KB" rather than "2.00KB".
        DF.setMinimumFractionDigits( 0 );
    }

    public static String getFileSize( long b )
    {
        int temIndex = 0;
        long temSize = b;

        while( isContinue( temSize ) )
        {
            temSize /= 1024;
            temIndex++;
        }
        // Example: 81998643 divides down to 80076 and then 78, so index 2 gives 78.2 and "78.2MB";
        // below 1024 the count prints as is, e.g. "500B".
        return DF.format( ( b / Math.pow(1024, temIndex) ) ) + SIZEDWS[ temIndex ];
    }

    public static boolean isContinue(long size )
    {
        return size >= 1024;
    }

    public static void main( String args[] )
    {
        System.out.println( FileSizeUtil.getFileSize( 81998643 ) );
    }
}
