/*
 * Holds one entry of text with its image, video and audio counts, a path, an optional Bitmap and a
 * growing list of strings, read and written through getters and setters.
 */
package com.proyecto.galeriaCofrade.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Info {

	private String dato;
	private int nImg;
	private int nVid;
	private int nAud;
	private String path;
	private Bitmap bmp;
	private ArrayList<String> listObjetos;
	
	public Info(){
		this.dato="";
		this.nImg=0;
		this.nVid=0;
		this.nAud=0;
		this.path="";
		this.bmp=null;
		listObjetos=new ArrayList<String>();
	}
	
	/**
	 * Unlike the no-argument constructor, bmp is left null without an explicit assignment.
	 */
	public Info(String d, int i, int v, int a, String p) {
		this.dato = d;
		this.nImg = i;
		this.nVid = v;
		this.nAud = a;
		this.path = p;
		listObjetos=new ArrayList<String>();
	}
	
	/**
	 * Starts the list with obj as its only element.
	 */
	public Info(String d, int i, int v, int a, String p, String obj) {
		this.dato = d;
		this.nImg = i;
		this.nVid = v;
		this.nAud = a;
		this.path = p;
		listObjetos=new ArrayList<String>();
		this.listObjetos.add(obj);
	}

	public String getDato() {
		return dato;
	}
	
	public String getPath(){
		return path;
	}
	
	public int getNumImg() {
		return nImg;
	}

	public int getNumVid() {
		return nVid;
	}

	public int getNumAud() {
		return nAud;
	}
	
	public Bitmap getBitmap() {
		return bmp;
	}
	
	/**
	 * Returns the live list, so changes made by the caller show up in this object.
	 */
	public ArrayList<String> getListObj() {
		return listObjetos;
	}
	public void setDato(String d){
		this.dato=d;
	}
	
	public void setPath(String p){
		this.path=p;
	}
	
	public void setNumImg(int i){
		this.nImg=i;
	}
	
	public void setNumVid(int v){
		this.nVid=v;
	}
	
	public void setNumAud(int a){
		this.nAud=a;
	}
	
	public void setBitmap(Bitmap p){
		this.bmp=p;
	}
	
	/**
	 * Appends obj instead of replacing the list; repeated calls add duplicates.
	 */
	public void setListObj(String obj){
		this.listObjetos.add(obj);
	}
}
