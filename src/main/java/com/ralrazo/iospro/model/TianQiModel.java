/*
 * Gson target for a city's weather reply. data splits into weather and airnow, each holding a
 * results list. weather results give the place name and a list of daily entries whose values are
 * all strings, while airnow results nest air.city.quality. Reading a value means walking the lists
 * by index, e.g. today's high is
 * getData().getWeather().getResults().get(0).getDaily().get(0).getHigh().
 */
package com.ralrazo.iospro.model;

import java.util.List;

/**
 * Weather of a city: weather.results[0] holds the place and the daily forecast (today first),
 * airnow.results[0] the air quality.
 */
public class TianQiModel {

    public data data;

    public data getData() {
        return data;
    }

    public class data {

        public weather weather;
        public airnow airnow;

        public weather getWeather() {
            return weather;
        }

        public airnow getAirnow() {
            return airnow;
        }
    }

    public class weather {

        /**
         * May be null or empty if the reply lacks it; get(0) then throws, so callers should check
         * first.
         */
        public List<results> results;

        public List<results> getResults() {
            return results;
        }
    }

    public class results {

        public location location;
        /**
         * Today comes first, so index 0 is today and higher indexes are the following days.
         */
        public List<daily> daily;

        public location getLocation() {
            return location;
        }

        public List<daily> getDaily() {
            return daily;
        }
    }

    public class location {

        public String name;

        public String getName() {
            return name;
        }
    }

    public class daily {

        public String text_day;
        public String text_night;
        /**
         * Temperatures arrive as text and must be parsed before any arithmetic or comparison.
         */
        public String high;
        public String low;
        public String wind_direction;
        public String wind_scale;
        public String humidity;

        public String getText_day() {
            return text_day;
        }

        public String getText_night() {
            return text_night;
        }

        public String getHigh() {
            return high;
        }

        public String getLow() {
            return low;
        }

        public String getWind_direction() {
            return wind_direction;
        }

        public String getWind_scale() {
            return wind_scale;
        }

        public String getHumidity() {
            return humidity;
        }
    }

    public class airnow {

        /**
         * Uses the same key name as weather.results but holds airresults, a different element
         * type.
         */
        public List<airresults> results;

        public List<airresults> getResults() {
            return results;
        }
    }

    public class airresults {

        public air air;

        public air getAir() {
            return air;
        }
    }

    public class air {

        public city city;

        public city getCity() {
            return city;
        }
    }

    /**
     * The air-quality holder under air; it is unrelated to location, which carries the place name.
     */
    public class city {

        public String quality;

        public String getQuality() {
            return quality;
        }
    }
}
