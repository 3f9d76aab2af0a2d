-- Run by install before the changelog tables are created.
create database if not exists dbSubversion;
