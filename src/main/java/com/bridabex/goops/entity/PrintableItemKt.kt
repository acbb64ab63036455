package com.bridabex.goops.entity
