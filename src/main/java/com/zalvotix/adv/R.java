package com.zalvotix.adv;

public final class R {
}
