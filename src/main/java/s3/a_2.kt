package s3

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

// The Gson converter factory.
fun a_2(gson: Gson): Converter.Factory = GsonConverterFactory.create(gson)
