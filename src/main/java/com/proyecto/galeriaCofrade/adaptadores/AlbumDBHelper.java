/*
 * Creates and seeds the app's SQLite database through Android's SQLiteOpenHelper: a day list
 * (TDias), the titulares of each hermandad by day (TTitulares), tags (TEtiquetas), and saved items
 * (TDatos) that carry copies of a tag, day, hermandad and titular name. onCreate builds the four
 * tables, then installs triggers that carry renames and deletions from the lookup tables into
 * TDatos and TTitulares by matching text or the titular row id, then fills the lookup tables with
 * fixed rows. onUpgrade drops everything and calls onCreate again. The insertaX helpers write one
 * row each and are used only during seeding here.
 */
package com.proyecto.galeriaCofrade.adaptadores;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Every schema statement and seed insert goes through the SQLiteDatabase handed in by the
 * framework, so the helpers never open a database of their own.
 */
public class AlbumDBHelper extends SQLiteOpenHelper {
	
	/**
	 * Name of the database file that SQLiteOpenHelper opens or creates in the app's private
	 * storage.
	 */
	public static final String BASEDATOS_NOMBRE = "DBCofrade";
	/**
	 * When this number is higher than the version stored in an existing file, the framework calls
	 * onUpgrade, which discards all stored data.
	 */
	public static final int BASEDATOS_VERSION = 1;
	//Tabla de etiquetas
	public static final String tablaEtiquetas = "TEtiquetas";
	/**
	 * Same string as KEY_ETIQUETADATO, so TEtiquetas and TDatos both name the tag column
	 * "etiqueta"; up_tag and del_tag match the two by text.
	 */
	public static final String KEY_IDTAG = "idEtiqueta";
	public static final String KEY_TAG = "etiqueta";
	/**
	 * The seed rows store "SI" or "NO" in upper case, not the mixed case the note shows.
	 */
	public static final String KEY_SISTEMA = "sistema";//Si|No
	
	//Tabla de titulares
	public static final String tablaTitulares = "TTitulares";
	/**
	 * Same string as KEY_IDTITULAR, so the primary key here and the link column in TDatos are both
	 * named idTitulares.
	 */
	public static final String KEY_ROWID = "idTitulares";
	/**
	 * Same string as KEY_DIASEMANA and KEY_DIASEMANADATO. TDias, TTitulares and TDatos therefore
	 * all use a column named diaSemana, and the day triggers join them on this text.
	 */
	public static final String KEY_DIA = "diaSemana";
	public static final String KEY_HERMANDAD = "hermandad";
	public static final String KEY_TITULAR = "titular";
	/**
	 * Every seeded titular gets "NO" here.
	 */
	public static final String KEY_NUEVO = "nuevoTit";//Si|No
	
	//Tabla de la estructura datos guardados
	public static final String tablaDatos = "TDatos";
	/**
	 * TDatos keys. Apart from idDato and idTitulares, every column is created as plain text with
	 * no constraint, so any of them may be null.
	 */
	public static final String KEY_IDDATO = "idDato";
	public static final String KEY_TIPO = "tipo";
	public static final String KEY_DATO = "dato";
	/**
	 * Stored as text; nothing in this class parses or orders it.
	 */
	public static final String KEY_TIMEDATO = "time";
	public static final String KEY_LUGARDATO = "lugar";
	public static final String KEY_COMENTARIODATO = "comentario";
	public static final String KEY_ETIQUETADATO = "etiqueta";
	public static final String KEY_TITULARDATO = "titular";
	public static final String KEY_DIASEMANADATO = "diaSemana";
	public static final String KEY_HERMANDADDATO = "hermandad";
	/**
	 * Holds the TTitulares row id that del_titular and the up_titular triggers match on. The
	 * titular, diaSemana and hermandad columns hold copies of names, which the update triggers
	 * keep in step.
	 */
	public static final String KEY_IDTITULAR = "idTitulares";
	//Tabla de Dias
	public static final String tablaDias = "TDias";
	/**
	 * onCreate builds TDias from KEY_IDDIA and KEY_DIA; KEY_DIASEMANA names the same column.
	 */
	public static final String KEY_IDDIA = "idDia";
	public static final String KEY_DIASEMANA = "diaSemana";
	
	/**
	 * A null CursorFactory makes queries return the default cursor type. The framework opens the
	 * file lazily, on the first getReadableDatabase or getWritableDatabase call, and runs onCreate
	 * only if the file does not exist yet.
	 */
	public AlbumDBHelper(Context contexto) {	
		super(contexto, BASEDATOS_NOMBRE, null, BASEDATOS_VERSION);
	}
 
	/**
	 * Runs once, when the database file is first created, inside a transaction the framework
	 * opens. If any statement throws, none of the tables, triggers or seed rows are kept. The
	 * order is tables, then triggers, then seed rows, because each trigger names tables that must
	 * already exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Creación de tablas
		db.execSQL("create table " +tablaTitulares+"("+KEY_ROWID+" integer primary key autoincrement,"+
				KEY_DIA+" text no null,"+KEY_HERMANDAD+" text no null,"+KEY_TITULAR+" text no null,"+KEY_NUEVO+" text no null);");
		// idTitulares is a plain integer with no foreign key. The link between a dato and its
		// titular is kept only by the triggers below, which match on this column.
		db.execSQL("create table " +tablaDatos+"("+KEY_IDDATO+" integer primary key autoincrement,"+KEY_DATO+" text,"+KEY_TIPO+" text,"+KEY_TIMEDATO+" text,"+KEY_LUGARDATO+" text,"+KEY_COMENTARIODATO+" text,"
				+KEY_ETIQUETADATO+" text,"+KEY_TITULARDATO+" text,"+KEY_DIASEMANADATO+" text,"+KEY_HERMANDADDATO+" text,"+KEY_IDTITULAR+" integer);");
		// Tags are unique neither by name nor by constraint, so two tags with the same text would
		// share their datos under up_tag and del_tag.
		db.execSQL("create table " +tablaEtiquetas+"("+KEY_IDTAG+" integer primary key autoincrement,"+KEY_TAG+" text,"+KEY_SISTEMA+" text);");
		// TDias uses the same diaSemana column name as TTitulares, which lets up_dias and del_dias
		// compare old.diaSemana directly with rows of both tables.
		db.execSQL("create table " +tablaDias+"("+KEY_IDDIA+" integer primary key autoincrement,"+KEY_DIA+" text);");
		//Creación de triggers
		db.execSQL("create trigger "+"up_dias "+"update of "+KEY_DIA+" on "+tablaDias+" begin "+"update "+tablaTitulares+" set "+KEY_DIA+"=new."+KEY_DIA+" where "+KEY_DIA+"=old."+KEY_DIA+";"+"update "+tablaDatos+" set "+KEY_DIASEMANADATO+"=new."+KEY_DIA+" where "+KEY_DIASEMANADATO+"=old."+KEY_DIA+";"+"end;");
		// Renaming a tag rewrites the etiqueta text of every dato that held the old name. Datos
		// store the name rather than idEtiqueta, so this is the only link between them.
		db.execSQL("create trigger "+"up_tag "+"update of "+KEY_TAG+" on "+tablaEtiquetas+" begin "+"update "+tablaDatos+" set "+KEY_ETIQUETADATO+"=new."+KEY_TAG+" where "+KEY_ETIQUETADATO+"=old."+KEY_TAG+";"+"end;");
		// This and the next two triggers change only the datos of the titular row that changed,
		// matched by its idTitulares as well as by the old text: several seeded titulares share a
		// name, for example "Ntro. Padre Jesus de las Penas" under San Roque, La Estrella and Las
		// Penas, and many share a day or a hermandad.
		db.execSQL("create trigger "+"up_titular_dia "+"update of "+KEY_DIA+" on "+tablaTitulares+" begin "+"update "+tablaDatos+" set "+KEY_DIASEMANADATO+"=new."+KEY_DIA+" where "+KEY_DIASEMANADATO+"=old."+KEY_DIA+" and "+KEY_IDTITULAR+"=old."+KEY_ROWID+";"+"end;");
		// Worked case: the seeded San Roque titulares get ids 24 and 25 on a fresh table. Renaming
		// the hermandad of row 24 changes only datos with idTitulares 24, even though row 25 still
		// holds "San Roque".
		db.execSQL("create trigger "+"up_titular_hermandad "+"update of "+KEY_HERMANDAD+" on "+tablaTitulares+" begin "+"update "+tablaDatos+" set "+KEY_HERMANDADDATO+"=new."+KEY_HERMANDAD+" where "+KEY_HERMANDADDATO+"=old."+KEY_HERMANDAD+" and "+KEY_IDTITULAR+"=old."+KEY_ROWID+";"+"end;");
		// Seeded rows 24, 26 and 44 all hold "Ntro. Padre Jesus de las Penas". Renaming row 26
		// leaves the datos saved under rows 24 and 44 unchanged.
		db.execSQL("create trigger "+"up_titular_titular "+"update of "+KEY_TITULAR+" on "+tablaTitulares+" begin "+"update "+tablaDatos+" set "+KEY_TITULARDATO+"=new."+KEY_TITULAR+" where "+KEY_TITULARDATO+"=old."+KEY_TITULAR+" and "+KEY_IDTITULAR+"=old."+KEY_ROWID+";"+"end;");
		// Deleting a day removes its titulares and every dato saved under that day text. The
		// delete on TTitulares fires del_titular for each removed row, a nested trigger on another
		// table, and the second statement catches any datos under that day with no matching
		// idTitulares.
		db.execSQL("create trigger "+"del_dias "+"delete on "+tablaDias+" begin "+"delete from "+tablaTitulares+" where "+KEY_DIA+"=old."+KEY_DIA+";"+"delete from "+tablaDatos+" where "+KEY_DIASEMANADATO+"=old."+KEY_DIA+";"+"end;");
		// Datos are not deleted with their tag; they fall back to the "Semana Santa" tag that
		// iniciaTablaEtiquetas seeds. If the deleted tag is "Semana Santa" itself, the update
		// leaves those datos holding the same text.
		db.execSQL("create trigger "+"del_tag "+"delete on "+tablaEtiquetas+" begin "+"update "+tablaDatos+" set "+KEY_ETIQUETADATO+"='Semana Santa' where "+KEY_ETIQUETADATO+"=old."+KEY_TAG+";"+"end");
		// Deleting a titular deletes only the datos whose idTitulares equals its id. Datos with a
		// null idTitulares, or one that matches no row, are left in place.
		db.execSQL("create trigger "+"del_titular "+"delete on "+tablaTitulares+" begin "+"delete from "+tablaDatos+" where "+KEY_IDTITULAR+"=old."+KEY_ROWID+";"+"end;");

		
		// Seeding runs after the triggers exist, but inserts fire none of them, since every
		// trigger here is on update or delete. The day texts in the titular rows match the TDias
		// rows exactly, so the day triggers find them later.
		iniciaTablaTitulares(db);
		iniciaTablaEtiquetas(db);
		iniciaTablaDias(db);
		
	}
 
	/**
	 * Rebuilds from scratch on any version change: all saved datos and user edits to tags, days
	 * and titulares are lost, and the seed rows come back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tables are dropped first. SQLite drops a table's triggers along with it, so the later
		// DROP TRIGGER statements usually find nothing; IF EXISTS keeps them from failing in that
		// case.
		db.execSQL("DROP TABLE IF EXISTS "+tablaTitulares);
		db.execSQL("DROP TABLE IF EXISTS "+tablaDatos);
		db.execSQL("DROP TABLE IF EXISTS "+tablaEtiquetas);
		db.execSQL("DROP TABLE IF EXISTS "+tablaDias);
		db.execSQL("DROP TRIGGER IF EXISTS "+"up_dias");
		db.execSQL("DROP TRIGGER IF EXISTS "+"up_tag");
		db.execSQL("DROP TRIGGER IF EXISTS "+"up_titular_dia");
		db.execSQL("DROP TRIGGER IF EXISTS "+"up_titular_hermandad");
		db.execSQL("DROP TRIGGER IF EXISTS "+"up_titular_titular");
		db.execSQL("DROP TRIGGER IF EXISTS "+"del_dias");
		db.execSQL("DROP TRIGGER IF EXISTS "+"del_tag");
		db.execSQL("DROP TRIGGER IF EXISTS "+"del_titular");
		// Reuses onCreate so the rebuilt schema and seed data match a fresh install exactly.
		onCreate(db);
	}
	
	/**
	 * Inserts 136 titulares grouped by day in week order. On a fresh table the autoincrement ids
	 * follow call order, from 1 for "Santo Cristo de la Mision" to 136 for "Ntra.Sra.de la
	 * Aurora". The same titular name under different hermandades gets separate rows with separate
	 * ids.
	 */
	public void iniciaTablaTitulares( SQLiteDatabase db ) {
		//Titulares de la Semana Santa
        insertaTitular( db, "Viernes de Dolores", "La Mision", "Santo Cristo de la Mision", "NO" );
		insertaTitular( db, "Viernes de Dolores", "Pino Montano", "Ntro. Padre Jesus de Nazaret", "NO" );
		insertaTitular( db, "Viernes de Dolores", "Pino Montano", "Maria Stma. del Amor", "NO" );
		insertaTitular( db, "Viernes de Dolores", "Padre Pio", "Ntro. Padre Jesus de la Salud y Clemencia", "NO" );
		insertaTitular( db, "Viernes de Dolores", "Padre Pio", "Stma. Virgen Madre de la Divina Gracia", "NO" );
		insertaTitular( db, "Viernes de Dolores", "BellaVista", "Ntro. Padre Jesus de la Salud y Remedios", "NO" );
		insertaTitular( db, "Viernes de Dolores", "BellaVista", "Maria Stma. del Dulce Nombre en sus Dolores y Compasion", "NO" );
		insertaTitular( db, "Viernes de Dolores", "Pasion y Muerte", "Stmo. Cristo de Pasion y Muerte", "NO" );
		insertaTitular( db, "Viernes de Dolores", "Cristo de la Corona", "Stmo. Cristo de la Corona", "NO" );
        insertaTitular( db, "Sabado de Pasion", "La Milagrosa", "Ntro. Padre Jesus de la Esperanza en el Puente Cedron", "NO" );
		insertaTitular( db, "Sabado de Pasion", "La Milagrosa", "Maria Stma. Virgen del Rosario", "NO" );
		insertaTitular( db, "Sabado de Pasion", "Torreblanca", "Ntro. Padre Jesus Cautivo ante Pilato", "NO" );
		insertaTitular( db, "Sabado de Pasion", "Torreblanca", "Maria Stma. de los Dolores", "NO" );
		insertaTitular( db, "Sabado de Pasion", "Divino Perdon de Alcosa", "Ntro. Padre Jesus del Divino Perdon", "NO" );
		insertaTitular( db, "Domingo Ramos", "Jesus Despojado", "Jesus Despojado de sus vestiduras", "NO" );
		insertaTitular( db, "Domingo Ramos", "Jesus Despojado", "Maria Stma.de los Dolores y Misericordia", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Paz", "Ntro. Padre Jesus de la Victoria", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Paz", "Maria Stma. de la Paz", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Cena", "Señor de la Sagrada Cena", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Cena", "Stmo. Cristo de la Humildad y Paciencia", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Cena", "Ntra.Sra.del Subterraneo", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Hiniesta", "Stmo. Cristo de la Buena Muerte", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Hiniesta", "Ntra.Sra.de la Hiniesta", "NO" );
		// This row is id 24. The same titular text appears again for La Estrella (id 26) and Las
		// Penas (id 44), which is why the titular triggers also match on the row id.
		insertaTitular( db, "Domingo Ramos", "San Roque", "Ntro. Padre Jesus de las Penas", "NO" );
		insertaTitular( db, "Domingo Ramos", "San Roque", "Ntra.Sra.de Gracia y Esperanza", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Estrella", "Ntro. Padre Jesus de las Penas", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Estrella", "Maria Stma. de la Estrella", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Amargura", "Ntro. Padre Jesus del Silencio en el Desprecio de Herodes", "NO" );
		insertaTitular( db, "Domingo Ramos", "La Amargura", "Maria Stma.de la Amargura", "NO" );
		insertaTitular( db, "Domingo Ramos", "El Amor", "Señor de la Sagrada Entrada en Jerusalen", "NO" );
		insertaTitular( db, "Domingo Ramos", "El Amor", "Stmo. Cristo del Amor", "NO" );
		insertaTitular( db, "Domingo Ramos", "El Amor", "Ntra. Señora del Socorro", "NO" );
	    insertaTitular( db, "Lunes Santo", "El Poligono", "Ntro. Padre Jesus Cautivo y Rescatado", "NO" );
		insertaTitular( db, "Lunes Santo", "El Poligono", "Ntra.Sra.del Rosario Doloroso", "NO" );
		insertaTitular( db, "Lunes Santo", "La Redencion", "Ntro. Padre Jesus de la Redencion en el Beso de Judas", "NO" );
		insertaTitular( db, "Lunes Santo", "La Redencion", "Maria Stma.del Rocio", "NO" );
		insertaTitular( db, "Lunes Santo", "Santa Genoveva", "Ntro. Padre Jesus Cautivo en el Abandono de sus Discipulos", "NO" );
		insertaTitular( db, "Lunes Santo", "Santa Genoveva", "Ntra.Sra.de las Mercedes", "NO" );
		insertaTitular( db, "Lunes Santo", "Santa Marta", "Stmo. Cristo de la Caridad en su Traslado al Sepulcro", "NO" );
		insertaTitular( db, "Lunes Santo", "San Gonzalo", "Ntro. Padre Jesus en su Soberano Poder Ante Caifas", "NO" );
		insertaTitular( db, "Lunes Santo", "San Gonzalo", "Ntra.Sra.de la Salud", "NO" );
		insertaTitular( db, "Lunes Santo", "Vera Cruz", "Stmo. Cristo de la Vera Cruz", "NO" );
		insertaTitular( db, "Lunes Santo", "Vera Cruz", "Stma. Virgen de las Tristezas", "NO" );
		insertaTitular( db, "Lunes Santo", "Las Penas", "Ntro. Padre Jesus de las Penas", "NO" );
		insertaTitular( db, "Lunes Santo", "Las Penas", "Maria Stma.de los Dolores", "NO" );
		insertaTitular( db, "Lunes Santo", "Las Aguas", "Stmo. Cristo de las Aguas", "NO" );
		insertaTitular( db, "Lunes Santo", "Las Aguas", "Maria Stma.de Guadalupe", "NO" );
		insertaTitular( db, "Lunes Santo", "El Museo", "Stmo. Cristo Expiracion", "NO" );
		insertaTitular( db, "Lunes Santo", "El Museo", "Maria Stma.de las Aguas", "NO" );
		insertaTitular( db, "Martes Santo", "El Cerro", "Stmo. Cristo del Desamparo y Abandono", "NO" );
		insertaTitular( db, "Martes Santo", "El Cerro", "Ntra.Sra.de los Dolores", "NO" );
		insertaTitular( db, "Martes Santo", "Los Javieres", "Stmo. Cristo de las Almas", "NO" );
		insertaTitular( db, "Martes Santo", "Los Javieres", "Maria Stma.de Gracia y Amparo", "NO" );
		insertaTitular( db, "Martes Santo", "San Esteban", "Ntro. Padre Jesus de la Salud y Buen Viaje", "NO" );
		insertaTitular( db, "Martes Santo", "San Esteban", "Maria Stma. Madre de los Desamparados", "NO" );
		insertaTitular( db, "Martes Santo", "Los Estudiantes", "Stmo. Cristo de la Buena Muerte", "NO" );
		insertaTitular( db, "Martes Santo", "Los Estudiantes", "Maria Stma.de la Angustia", "NO" );
		insertaTitular( db, "Martes Santo", "San Benito", "Ntro. Padre Jesus en su Presentacion al Pueblo", "NO" );
		insertaTitular( db, "Martes Santo", "San Benito", "Stmo. Cristo de la Sangre", "NO" );
		insertaTitular( db, "Martes Santo", "San Benito", "Ntra.Sra.de la Encarnacion", "NO" );
		insertaTitular( db, "Martes Santo", "La Candelaria", "Ntro. Padre Jesus de la Salud", "NO" );
		insertaTitular( db, "Martes Santo", "La Candelaria", "Maria Stma.de la Candelaria", "NO" );
		insertaTitular( db, "Martes Santo", "El Dulce Nombre", "Ntro. Padre Jesus Ante Anas", "NO" );
		insertaTitular( db, "Martes Santo", "El Dulce Nombre", "Maria Stma.del Dulce Nombre", "NO" );
		insertaTitular( db, "Martes Santo", "Santa Cruz", "Stmo. Cristo de las Misericordias", "NO" );
		insertaTitular( db, "Martes Santo", "Santa Cruz", "Ntra.Sra.de los Dolores", "NO" );
		insertaTitular( db, "Miercoles Santo", "El Carmen", "Ntro. Padre Jesus de la Paz", "NO" );
		insertaTitular( db, "Miercoles Santo", "El Carmen", "Ntra.Sra.del Carmen", "NO" );
		insertaTitular( db, "Miercoles Santo", "La Sed", "Stmo. Cristo de la Sed", "NO" );
		insertaTitular( db, "Miercoles Santo", "La Sed", "Stma. Maria de Consolacion", "NO" );
		insertaTitular( db, "Miercoles Santo", "San Bernardo", "Stmo. Cristo de la Salud", "NO" );
		insertaTitular( db, "Miercoles Santo", "San Bernardo", "Maria Stma.del Refugio", "NO" );
		insertaTitular( db, "Miercoles Santo", "El Buen Fin", "Stmo. Cristo del Buen Fin", "NO" );
		insertaTitular( db, "Miercoles Santo", "El Buen Fin", "Ntra.Sra.de la Palma", "NO" );
		insertaTitular( db, "Miercoles Santo", "La Lanzada", "Señor de la Sagrada Lanzada", "NO" );
		insertaTitular( db, "Miercoles Santo", "La Lanzada", "Maria Stma.del Buen Fin", "NO" );
		insertaTitular( db, "Miercoles Santo", "El Baratillo", "Stmo. Cristo de la Misericordia", "NO" );
		insertaTitular( db, "Miercoles Santo", "El Baratillo", "Maria Stma.de la Caridad en su Soledad", "NO" );
		insertaTitular( db, "Miercoles Santo", "Cristo de Burgos", "Stmo. Cristo de Burgos", "NO" );
		insertaTitular( db, "Miercoles Santo", "Cristo de Burgos", "Madre de Dios de la Palma", "NO" );
		insertaTitular( db, "Miercoles Santo", "Las Siete Palabras", "Ntro. Padre Jesus de la Divina Misericordia", "NO" );
		insertaTitular( db, "Miercoles Santo", "Las Siete Palabras", "Cristo de las Siete Palabras", "NO" );
		insertaTitular( db, "Miercoles Santo", "Las Siete Palabras", "Ntra.Sra.de la Cabeza", "NO" );
		insertaTitular( db, "Miercoles Santo", "Los Panaderos", "Ntro. Padre Jesus del Soberano Poder en su Prendimiento", "NO" );
		insertaTitular( db, "Miercoles Santo", "Los Panaderos", "Maria Stma.de Regla", "NO" );
		insertaTitular( db, "Jueves Santo", "Los Negritos", "Stmo. Cristo de la Fundacion", "NO" );
		insertaTitular( db, "Jueves Santo", "Los Negritos", "Ntra.Sra.de los Angeles", "NO" );
		insertaTitular( db, "Jueves Santo", "Montesion", "Ntro. Señor Jesucristo en el Huerto", "NO" );
		insertaTitular( db, "Jueves Santo", "Montesion", "Maria Stma.del Rosario", "NO" );
		insertaTitular( db, "Jueves Santo", "Las Cigarreras", "Ntro. Señor Jesucristo Atado a la Columna", "NO" );
		insertaTitular( db, "Jueves Santo", "Las Cigarreras", "Maria Stma.de la Victoria", "NO" );
		insertaTitular( db, "Jueves Santo", "La Exaltacion", "Stmo. Cristo de la Exaltacion", "NO" );
		insertaTitular( db, "Jueves Santo", "La Exaltacion", "Ntra.Sra.de las Lagrimas", "NO" );
		insertaTitular( db, "Jueves Santo", "La Quinta Angustia", "Stmo. Cristo del Descendimiento", "NO" );
		insertaTitular( db, "Jueves Santo", "El Valle", "Stmo. Cristo de la Coronacion de Espinas", "NO" );
		insertaTitular( db, "Jueves Santo", "El Valle", "Ntro. Padre Jesus con la Cruz al Hombro", "NO" );
		insertaTitular( db, "Jueves Santo", "El Valle", "Ntra.Sra.del Valle", "NO" );
		insertaTitular( db, "Jueves Santo", "Pasion", "Ntro. Padre Jesus de la Pasion", "NO" );
		insertaTitular( db, "Jueves Santo", "Pasion", "Ntra. Madre y Sra.de la Merced", "NO" );
		// The same titular text appears here and under La O on Viernes Santo, as two separate
		// rows.
		insertaTitular( db, "Madrugada", "El Silencio", "Ntro. Padre Jesus Nazareno", "NO" );
		insertaTitular( db, "Madrugada", "El Silencio", "Maria Stma.de la Concepcion", "NO" );
		insertaTitular( db, "Madrugada", "El Gran Poder", "Ntro. Padre Jesus del Gran Poder", "NO" );
		insertaTitular( db, "Madrugada", "El Gran Poder", "Maria Stma.del Mayor Dolor y Traspaso", "NO" );
		insertaTitular( db, "Madrugada", "La Macarena", "Ntro. Padre Jesus de la Sentencia", "NO" );
		insertaTitular( db, "Madrugada", "La Macarena", "Maria Stma.de la Esperanza Macarena", "NO" );
		insertaTitular( db, "Madrugada", "El Calvario", "Stmo. Cristo del Calvario", "NO" );
		insertaTitular( db, "Madrugada", "El Calvario", "Ntra.Sra.de la Presentacion", "NO" );
		insertaTitular( db, "Madrugada", "La Esperanza de Triana", "Stmo. Cristo de las Tres Caidas", "NO" );
		insertaTitular( db, "Madrugada", "La Esperanza de Triana", "Ntra.Sra.de la Esperanza", "NO" );
		insertaTitular( db, "Madrugada", "Los Gitanos", "Ntro.Padre Jesus dela Salud", "NO" );
		insertaTitular( db, "Madrugada", "Los Gitanos", "Maria Stma.de las Angustias", "NO" );
		insertaTitular( db, "Viernes Santo", "La Carreteria", "Stmo. Cristo de la Salud", "NO" );
		insertaTitular( db, "Viernes Santo", "La Carreteria", "Ntra.Sra.del Mayor Dolor en su Soledad", "NO" );
		insertaTitular( db, "Viernes Santo", "La Soledad", "Ntra.Sra.de la Soledad", "NO" );
		insertaTitular( db, "Viernes Santo", "El Cachorro", "Stmo. Cristo de la Expiracion", "NO" );
		insertaTitular( db, "Viernes Santo", "El Cachorro", "Ntra.Madre y Sra.del Patrocinio", "NO" );
		insertaTitular( db, "Viernes Santo", "La O", "Ntro. Padre Jesus Nazareno", "NO" );
		insertaTitular( db, "Viernes Santo", "La O", "Maria Stma.de la O", "NO" );
		insertaTitular( db, "Viernes Santo", "San Isidoro", "Ntro. Padre Jesus de las Tres Caidas", "NO" );
		insertaTitular( db, "Viernes Santo", "San Isidoro", "Ntra.Sra.de Loreto", "NO" );
		insertaTitular( db, "Viernes Santo", "Montserrat", "Stmo. Cristo de la Conversion del Buen Ladron", "NO" );
		insertaTitular( db, "Viernes Santo", "Montserrat", "Ntra. Madre y Sra.de Montserrat", "NO" );
		insertaTitular( db, "Viernes Santo", "La Mortaja", "Ntro. Padre Jesus Descendido de la Cruz en el Misterio de su Sagrada Mortaja", "NO" );
		insertaTitular( db, "Sabado Santo", "El Sol", "Stmo. Cristo Varon de Dolores", "NO" );
		insertaTitular( db, "Sabado Santo", "El Sol", "Ntra.Sra.del Sol", "NO" );
		insertaTitular( db, "Sabado Santo", "Los Servitas", "Stmo. Cristo de la Providencia", "NO" );
		insertaTitular( db, "Sabado Santo", "Los Servitas", "Maria Stma.de la Soledad", "NO" );
		insertaTitular( db, "Sabado Santo", "La Trinidad", "Sagrado Decreto", "NO" );
		insertaTitular( db, "Sabado Santo", "La Trinidad", "Stmo. Cristo de las Cinco Llagas", "NO" );
		insertaTitular( db, "Sabado Santo", "La Trinidad", "Maria Stma.de la Esperanza", "NO" );
		insertaTitular( db, "Sabado Santo", "El Santo Entierro", "Triunfo de la Santa Cruz", "NO" );
		insertaTitular( db, "Sabado Santo", "El Santo Entierro", "Stmo. Cristo Yacente", "NO" );
		insertaTitular( db, "Sabado Santo", "El Santo Entierro", "Maria Stma.de Villaviciosa", "NO" );
		insertaTitular( db, "Sabado Santo", "La Soledad de San Lorenzo","Maria Stma.en su Soledad", "NO" );
		insertaTitular( db, "Domingo Resurreccion", "El Resucitado","Sagrada Resurreccion de Ntro. Señor Jesucristo", "NO" );
		insertaTitular( db, "Domingo Resurreccion", "El Resucitado","Ntra.Sra.de la Aurora", "NO" );
	}
	
	/**
	 * Seeds five tags with ids 1 to 5 in call order. "Semana Santa" (id 1) and "Anecdotas" are
	 * marked "SI" in the sistema column; del_tag moves datos of a deleted tag onto "Semana Santa".
	 */
	public void iniciaTablaEtiquetas(SQLiteDatabase db) {
		insertaEtiqueta( db, "Semana Santa", "SI" );
		insertaEtiqueta( db, "Viacrucis", "NO" );
		insertaEtiqueta( db, "Besamanos", "NO" );
		insertaEtiqueta( db, "Quinario", "NO" );
		insertaEtiqueta( db, "Anecdotas", "SI" );
	}
	
	/**
	 * Seeds the eleven days with ids 1 to 11 in week order. Each text must equal the diaSemana
	 * used in iniciaTablaTitulares, or up_dias and del_dias would miss those titulares.
	 */
	public void iniciaTablaDias(SQLiteDatabase db) {
		insertaDia( db, "Viernes de Dolores" );
		insertaDia( db, "Sabado de Pasion" );
		insertaDia( db, "Domingo Ramos" );
		insertaDia( db, "Lunes Santo" );
		insertaDia( db, "Martes Santo" );
		insertaDia( db, "Miercoles Santo" );
		insertaDia( db, "Jueves Santo" );
		insertaDia( db, "Madrugada" );
		insertaDia( db, "Viernes Santo" );
		insertaDia( db, "Sabado Santo" );
		insertaDia( db, "Domingo Resurreccion");
	}
	
	/**
	 * Writes one TTitulares row from the four given texts; idTitulares comes from autoincrement.
	 * The ContentValues are never empty, so the null nullColumnHack is not needed. The row id that
	 * insert returns, or -1 on failure, is not passed back to the caller.
	 */
	public void insertaTitular( SQLiteDatabase db, String diaSemana, String hermandad, String titular, String nuevoTit) {
		ContentValues nuevaFila = new ContentValues();
		nuevaFila.put( KEY_DIA, diaSemana );
		nuevaFila.put( KEY_HERMANDAD, hermandad );
		nuevaFila.put( KEY_TITULAR, titular );
		nuevaFila.put( KEY_NUEVO, nuevoTit );

	    // SQLiteDatabase.insert reports a constraint or SQL error by returning -1 instead of
	    // throwing, so seeding goes on past a row that fails.
	    db.insert( tablaTitulares, null, nuevaFila );
	}
	
	/**
	 * Writes one tag with its sistema flag. Calling it twice with the same text makes two rows,
	 * since no uniqueness is enforced.
	 */
	public void insertaEtiqueta( SQLiteDatabase db, String etiqueta, String sistema) {
		ContentValues nuevaFila = new ContentValues();
		nuevaFila.put( KEY_TAG, etiqueta );
		nuevaFila.put( KEY_SISTEMA, sistema );
	    db.insert( tablaEtiquetas, null, nuevaFila );
	}
	
	/**
	 * Writes one day row into TDias under the shared diaSemana column name, with idDia from
	 * autoincrement.
	 */
	public void insertaDia(SQLiteDatabase db, String diaSemana) {
		ContentValues nuevaFila = new ContentValues();
		nuevaFila.put(KEY_DIA, diaSemana);
	    db.insert( tablaDias, null, nuevaFila);
	}
}
