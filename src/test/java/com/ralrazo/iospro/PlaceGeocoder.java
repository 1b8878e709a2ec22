package com.ralrazo.iospro;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the platform's geocoding service, which Robolectric lacks (a lookup by name waits
 * 15 s and fails): a place name that starts with a city of the replacement server's list
 * (stubs/server/cities.txt) gets that city's coordinates; any other name gets no address.
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {
    @Implementation
    protected void getFromLocationName(String name, int max, double lowerLeftLat, double lowerLeftLng,
                                       double upperRightLat, double upperRightLng,
                                       Geocoder.GeocodeListener listener) throws IOException {
        List<Address> found = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/server/cities.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (!line.startsWith("#") && f.length > 3 && name.startsWith(f[1])) {
                Address address = new Address(Locale.CHINA);
                address.setLatitude(Double.parseDouble(f[2]));
                address.setLongitude(Double.parseDouble(f[3]));
                found.add(address);
                break;
            }
        }
        listener.onGeocode(found);
    }
}
