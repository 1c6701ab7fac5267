package com.jaltatix.entity;

public class MailCodeResult {
}
