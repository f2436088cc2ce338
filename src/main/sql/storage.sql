-- storage.db, the asset DatabaseHelper copies on first start.
-- Build: sqlite3 target/assets/storage.db < src/main/sql/storage.sql
-- Version 2 = DatabaseHelper.DATABASE_VERSION, so onUpgrade never runs: the columns its v1->v2
-- ALTERs add (last_update, last_updated_content, new_content_type, fav) are already here.
-- Every value is read with getString, so every column is TEXT.
PRAGMA user_version = 2;

BEGIN;

-- Key/value tables (KeyValueEntitiesDataManager).
CREATE TABLE options (key TEXT PRIMARY KEY, value TEXT);
CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT);

-- Categories (CategoryTypesDataManager, CategoriesDataManager).
CREATE TABLE category_types (key TEXT PRIMARY KEY, title TEXT);
CREATE TABLE categories (key TEXT PRIMARY KEY, title TEXT, category_type_key TEXT,
    last_updated_content TEXT, new_content_type TEXT);

-- Installed resources (ApplicationsDataManager, LibraryDataManager).
CREATE TABLE applications (key TEXT PRIMARY KEY, title TEXT, md5 TEXT, last_execution TEXT,
    creation_date TEXT, icon TEXT, package_name TEXT, fav TEXT);
CREATE TABLE library (key TEXT PRIMARY KEY, title TEXT, md5 TEXT, last_execution TEXT,
    creation_date TEXT, cover TEXT, path TEXT, type TEXT, extension TEXT, fav TEXT);

-- Backend catalogue (ApplicationsStoreDataManager, LibraryStoreDataManager).
CREATE TABLE store_applications (key TEXT PRIMARY KEY, title TEXT, md5 TEXT, package_name TEXT,
    icon_url TEXT, download_url TEXT, last_update TEXT, fav TEXT);
CREATE TABLE store_library (key TEXT PRIMARY KEY, title TEXT, md5 TEXT, cover_url TEXT,
    download_url TEXT, type TEXT, extension TEXT, last_update TEXT, fav TEXT);

-- Join tables "category_" + table (ResourcesDataManager, StoreDataManager).
CREATE TABLE category_applications (resource_key TEXT, category_key TEXT,
    PRIMARY KEY (resource_key, category_key));
CREATE TABLE category_library (resource_key TEXT, category_key TEXT,
    PRIMARY KEY (resource_key, category_key));
CREATE TABLE category_store_applications (resource_key TEXT, category_key TEXT,
    PRIMARY KEY (resource_key, category_key));
CREATE TABLE category_store_library (resource_key TEXT, category_key TEXT,
    PRIMARY KEY (resource_key, category_key));

-- Package lists, key = package name (MyApplications-, BlackListApplications-,
-- ExcludedApplicationsDataManager).
CREATE TABLE my_applications (key TEXT PRIMARY KEY, title TEXT, cover TEXT, package_name TEXT);
CREATE TABLE applications_blacklist (key TEXT PRIMARY KEY, package_name TEXT);
CREATE TABLE applications_excluded (key TEXT PRIMARY KEY, package_name TEXT);

-- Rows nothing in the code creates. The start adds type "system" and the categories
-- "required", "optional" and "ceibal_library" (type worlds) itself.
INSERT INTO category_types (key, title) VALUES ('worlds', 'Mundos');
INSERT INTO categories (key, title, category_type_key) VALUES
    ('w_math', 'Matemática', 'worlds'),               -- CategoryState default category
    ('educar_library', 'Biblioteca Educar', 'worlds'); -- fallback for uncategorised items

-- LockingManager unboxes getInteger("status"): 0 = unlocked.
INSERT INTO settings (key, value) VALUES ('status', '0');

-- Options read at start, before any options download. Folders are relative to external
-- storage, under "Educar" like the kid UI's fixed paths (KidContentHandler, educar sections):
-- photos and videos share Mis Creaciones/Camara, recordings are Mis Creaciones/Grabaciones,
-- books are the CUENTOS folder.
INSERT INTO options (key, value) VALUES
    ('api_url', 'http://partners.backend.example/learning/api/v3/'),
    ('base_folder', 'Educar'),
    ('my_photos_folder', 'Educar/Mis Creaciones/Camara'),
    ('my_videos_folder', 'Educar/Mis Creaciones/Camara'),
    ('my_music_folder', 'Educar/Mi musica'),
    ('my_recordings_folder', 'Educar/Mis Creaciones/Grabaciones'),
    ('my_books_folder', 'Educar/Cuentos'),
    ('my_downloads_folder', 'Educar/Mis descargas'),
    ('library_folder', 'Educar/Biblioteca'),
    -- md5 hex of the upper-cased reset password "ceibal": printf CEIBAL | md5sum
    ('default_parent_password', '66121fd92691fc9d1de49e6e2ab2390f');

COMMIT;
