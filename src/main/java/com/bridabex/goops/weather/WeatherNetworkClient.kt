/*
 * Lazily builds one shared Retrofit instance for the OpenWeatherMap API, with Gson conversion, and
 * returns it on every later call.
 */
package com.bridabex.goops.weather

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WeatherNetworkClient {
    companion object {
        /**
         * Public and mutable, so setting it to null makes the next getRetrofitClient call build a
         * new instance.
         */
        var retrofit: Retrofit? = null

        fun getRetrofitClient(): Retrofit? {
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl("https://api.openweathermap.org")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit
        }
    }
}
