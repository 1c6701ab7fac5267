package com.jaltatix.entity;

public class User {
}
