/*
 * Converts temperatures between Fahrenheit and Celsius, rounding to whole degrees.
 */
package ae.nornetix.mrak.utils;

public class WeatherUtil {

    public static int convertFahrenheitToCelcius(float fahrenheit) {
        // 100°F gives 37.78, rounded to 38.
        return Math.round(((fahrenheit - 32) * 5 / 9));
    }

    public static int convertCelciusToFahrenheit(float celcius) {
        int fahrenheit = Math.round(celcius * 9 / 5) + 32;
        return fahrenheit;
    }
}
