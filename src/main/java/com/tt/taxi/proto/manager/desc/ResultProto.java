/*
 * Outcome codes OK, FAIL and AUTH_FAIL, carried as protostuff enum numbers 1 to 3; valueOf maps a
 * wire number back to a constant.
 */
package com.tt.taxi.proto.manager.desc;

import com.dyuproject.protostuff.EnumLite;

public enum ResultProto implements EnumLite<ResultProto>
{
    OK(1),
    FAIL(2),
    AUTH_FAIL(3);
    
    public final int number;
    
    private ResultProto (int number)
    {
        this.number = number;
    }
    
    public int getNumber()
    {
        return number;
    }
    
    public static ResultProto valueOf(int number)
    {
        switch(number)
        {
            case 1: return OK;
            case 2: return FAIL;
            case 3: return AUTH_FAIL;
            // Any other number gives null rather than an exception; valueOf(4) returns null.
            default: return null;
        }
    }
}
