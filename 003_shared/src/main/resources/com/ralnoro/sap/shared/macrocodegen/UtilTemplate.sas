/* Helpers of the BW macros: the return table, table checks and storing with merge. */

/* Writes WORK.&return (returncode, msgcode, message) and sets &macrorc. */
%macro bw_setrc(return=, rc=0, msgcode=, message=);
  %global macrorc;
  data work.&return;
    length returncode 8 msgcode $40 message $256;
    returncode = &rc;
    msgcode = symget('msgcode');
    message = symget('message');
  run;
  %let macrorc = &rc;
%mend bw_setrc;

/* Checks that each table of the blank-separated list exists in lib; the first missing one
   sets the error msgcode. */
%macro bw_checktables(lib=, tables=, return=, msgcode=error_missing_table);
  %local i tab;
  %do i = 1 %to %sysfunc(countw(&tables, %str( )));
    %let tab = %scan(&tables, &i, %str( ));
    %if not %sysfunc(exist(&lib..&tab)) %then %do;
      %bw_setrc(return=&return, rc=8, msgcode=&msgcode, message=&lib..&tab);
      %return;
    %end;
  %end;
%mend bw_checktables;

/* Stores data in out sorted by key. With merge=Y the rows of an existing out whose key is
   not in data are kept; rows of data replace those with the same key. */
%macro bw_store(data=, out=, key=, merge=N);
  %if %upcase(&merge) = Y and %sysfunc(exist(&out)) %then %do;
    data work._bwnew;
      set &data &out;
    run;
    proc sort data=work._bwnew out=&out nodupkey;
      by &key;
    run;
  %end;
  %else %do;
    proc sort data=&data out=&out;
      by &key;
    run;
  %end;
%mend bw_store;

/* Copies the rows of table in that satisfy where into out (see bw_store). */
%macro bw_copy(in=, where=, out=, key=, merge=N);
  data work._bwcopy;
    set &in;
    where &where;
  run;
  %bw_store(data=work._bwcopy, out=&out, key=&key, merge=&merge);
%mend bw_copy;
