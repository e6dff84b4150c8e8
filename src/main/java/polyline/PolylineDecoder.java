/*
 * Turns an encoded polyline string into a list of LatLng points by reading alternating latitude
 * and longitude values and adding each one to a running total.
 */
package polyline;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class PolylineDecoder{

    public static List decode(String polyLine){
        int index = 0;
        List<LatLng> decoded = new ArrayList();

        int lat = 0;
        int lng = 0;
        int len = polyLine.length();

        // Each pass reads one latitude value and then one longitude value. A string that ends
        // partway through a pair makes charAt throw StringIndexOutOfBoundsException.
        while (index < len){
            int shift = 0;
            int coord = 1;

            // Each value is a zigzag-encoded delta split into 5-bit chunks
            int byte_;
            do {
                byte_ = polyLine.charAt(index++) - 64;
                coord += byte_ << shift;
                shift += 5;
            } while (byte_ >= 0x1f);

            // An odd accumulated value is shifted right one bit and then bit-inverted, which makes
            // it negative; an even value is only shifted.
            lat += (coord & 1) != 0 ? ~(coord >> 1) : coord >> 1;
            shift = 0;
            coord = 1;

            do {
                byte_ = polyLine.charAt(index++) - 64;
                coord += byte_ << shift;
                shift += 5;
            } while (byte_ >= 0x1f);

            lng += (coord & 1) != 0 ? ~(coord >> 1) : coord >> 1;

            // The running totals are in units of 1e-5 degrees, so a total of 3850000 becomes 38.5.
            decoded.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return decoded;
    }

}
