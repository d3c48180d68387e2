/* %read_list_of_sets: the sets (groups) of one set class in the SAP library libref into
   WORK.LIST_OF_SETS (SETNAME, SETTITLE, SETID), with their texts in the language of the SAP
   library, and the return code into WORK.RETURN (returncode). Account sets (set class 0109)
   belong to a chart of accounts, the other classes to a controlling area. SETID is set class (4),
   subclass (12) and set name, as SAP builds it. */
%macro read_list_of_sets(controlling_area=, chart_of_accounts=, setclass=, libref=);
  proc sql;
    create table WORK.LIST_OF_SETS as
      select h.SETNAME, t.DESCRIPT as SETTITLE, h.SETCLASS || h.SUBCLASS || h.SETNAME as SETID
        from &libref..SETHEADER as h
        left join &libref..SETHEADERT as t
          on t.SETCLASS = h.SETCLASS and t.SUBCLASS = h.SUBCLASS and t.SETNAME = h.SETNAME
         and t.LANGU = "&SYSR3_SILANG"
        where h.SETCLASS = "&setclass"
          and h.SUBCLASS = case when "&setclass" = "0109" then "&chart_of_accounts" else "&controlling_area" end
        order by h.SETNAME;
  quit;

  data WORK.RETURN;
    returncode = &sqlrc;
  run;
%mend read_list_of_sets;
