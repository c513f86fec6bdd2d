package com.tt.taxi.proto.driver;

import com.dyuproject.protostuff.EnumLite;

/**
 *      выдаём водителю дабы он получил или отклонил заказ, также если что-то ещё пошло не так и нужно информирование
 *
 */
public enum OrderOfferStatus implements EnumLite<OrderOfferStatus>
{
    
    SHOW_OFFER(1), 
    

    WAIT_FOR_OFFER(2), 
    

    SHOW_CUSTOM_MESSAGE(3), 
    

    SHOW_MESSAGE_WAIT(4);
    
    /**
     * This is the wire value and is independent of the ordinal. Reordering the constants is
     * harmless, but changing a number stops earlier encoded values from mapping back.
     */
    public final int number;
    
    private OrderOfferStatus (int number)
    {
        this.number = number;
    }
    
    public int getNumber()
    {
        return number;
    }
    
    /**
     * Numbers outside 1 to 4 return null rather than throwing.
     */
    public static OrderOfferStatus valueOf(int number)
    {
        switch(number)
        {
            
            case 1: return SHOW_OFFER;
            
            case 2: return WAIT_FOR_OFFER;
            
            case 3: return SHOW_CUSTOM_MESSAGE;
            
            case 4: return SHOW_MESSAGE_WAIT;
            
            default: return null;
        }
    }
}
