package com.bridabex.goops.scale

/**
 * Table and column names of the scale tables, for the scale DAO queries.
 */
object TableNames {
    object Scale {
        const val TABLE_NAME = "Scale"
        const val COLUMN_ADDRESS = "deviceAddress"
        const val COLUMN_DEVICE_NAME = "deviceName"
        const val COLUMN_DISPLAY_NAME = "friendlyName"
        const val COLUMN_CONNECTION_STATUS = "connectionStatus"
    }

    object ScaleModel {
        const val TABLE_NAME = "ScaleModel"
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "modelName"
    }

    object ScaleModelType {
        const val TABLE_NAME = "ScaleModelType"
        const val COLUMN_ID = "id"
    }
}
