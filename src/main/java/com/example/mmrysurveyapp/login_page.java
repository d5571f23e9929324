/*
 * An activity with no code beyond what AppCompatActivity gives.
 */
package com.example.mmrysurveyapp;

import androidx.appcompat.app.AppCompatActivity;

public class login_page extends AppCompatActivity {
}
