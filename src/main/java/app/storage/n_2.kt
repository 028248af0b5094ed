package app.storage

import com.google.gson.Gson

typealias n_2 = Gson
