package com.jaltatix.patrol;

public class PatrolRequestResult {
}
